/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). Billing is not done:
 * every payment answers "user cancelled" (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
