/*
 * Stand-in for the UnionPay SDK's payment entry (com.unionpay.UPPayAssistEx): starts the
 * payment screen for result (request code 10); it answers in the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    /**
     * @return 0 once the payment screen is started
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
