/*
 * Stand-in for the UnionPay SDK's payment screen (com.unionpay.uppay.PayActivity). Billing is not
 * done: it finishes at once with RESULT_OK and pay_result "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
