/*
 * Listens in-process for the payment result broadcast and acts on the activity given to register:
 * a success or pending result closes that activity, and anything else shows a retry toast.
 * register must run before unRegister, because unRegister finds the broadcast manager through the
 * stored activity.
 */
package com.dorvelin.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tool.ui.BaseActivity;
import com.tool.util.T;

public class PayResultReceiver extends BroadcastReceiver {
	public static final int PAY_SUCCEED = 1;
	public static final int PAY_FAIL = 2;
	public static final int PAY_WAIT = 3;
	public static final int PAY_CANCEL = 4;

	private BaseActivity mActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.dorvelin.chgstation.pay.result")) {
			// A missing extra defaults to PAY_CANCEL, so it falls into the failure branch.
			int res = intent.getIntExtra("pay_result", PAY_CANCEL);
			switch (res) {
			case PAY_SUCCEED:
			case PAY_WAIT:
				mActivity.finish();
				break;

			default:
				T.showShort(mActivity, "支付失败,请重新支付");
				break;
			}
		}
	}

	public void register(BaseActivity activity) {
		mActivity = activity;
		IntentFilter filter = new IntentFilter("com.dorvelin.chgstation.pay.result");
		LocalBroadcastManager.getInstance(activity).registerReceiver(this, filter);
	}

	public void unRegister() { LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this); }
}
