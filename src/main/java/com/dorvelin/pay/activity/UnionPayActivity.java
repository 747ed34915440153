/*
 * Starts a payment through UPPayAssistEx as soon as the data is initialised, then reports the
 * outcome. The price from the intent is only displayed, and the trade number comes from the passed
 * ChgPayEntity or, with no entity, from the current time in milliseconds. onActivityResult maps
 * the result to success, fail or cancel, shows it through WXPayEntryActivity, broadcasts it and
 * finishes.
 */
package com.dorvelin.pay.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.wxapi.WXPayEntryActivity;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.pay.PayResultReceiver;
import com.tool.ui.BaseActivity;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付
 */
public class UnionPayActivity extends BaseActivity {
	// 银联控件返回结果的请求码
	private static final int REQUEST_UNION_PAY = 10;
	// "00"正式环境, "01"测试环境
	private static final String MODE = "00";

	@Override
	protected int getLayoutId() { return R.layout.activity_union_pay; }

	@Override
	protected void initDatas() {
		super.initDatas();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; the amount is shown only and is not passed to
		// startPay.
		double price = intent.getDoubleExtra("pay_price", 0);
		ChgPayEntity entity = (ChgPayEntity) intent.getSerializableExtra("no_pay");
		TextView tvPrice = getViewByid(R.id.tvPrice);
		tvPrice.setText(getResources().getString(R.string.tvPayPrice, price));

		// 交易流水号:账单使用其流水号,充值时生成
		String tn = entity != null ? entity.getTradeNo() : String.valueOf(System.currentTimeMillis());
		UPPayAssistEx.startPay(this, null, null, tn, MODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_UNION_PAY)
			return;
		// A missing intent or result falls through to the cancel branch, as does any value other
		// than success or fail, which are compared ignoring case.
		String res = data == null ? null : data.getStringExtra("pay_result");
		int result, text;
		if ("success".equalsIgnoreCase(res)) {
			result = PayResultReceiver.PAY_SUCCEED;
			text = R.string.tvPaySuccess;
		} else if ("fail".equalsIgnoreCase(res)) {
			result = PayResultReceiver.PAY_FAIL;
			text = R.string.tvPayFail;
		} else {
			result = PayResultReceiver.PAY_CANCEL;
			text = R.string.tvPayCancel;
		}
		WXPayEntryActivity.startByAlipay(this, text);
		BroadCastUtil.sendPayResult(this, result);
		finish();
	}

	@Override
	protected String getAppbarTitle() { return "银联支付"; }
}
