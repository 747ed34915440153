/*
 * Pay screen for topping up the balance. The amount comes straight from the intent and there is no
 * bill, so the balance option is hidden. Alipay and WeChat Pay use the recharge endpoints and
 * data.
 */
package com.dorvelin.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.common.BalanceHelper;
import com.dorvelin.http.MyUrl;
import com.dorvelin.pay.alipay.AlipayHandler;
import com.dorvelin.pay.weixinpay.WXPayUtil;

public class RechargePaySelActivity extends AbsPaySelectActivity {
	public static void startAction(Activity activity, String name, double money) {
		Intent intent = new Intent(activity, RechargePaySelActivity.class);
		intent.putExtra("pay_name", name);
		intent.putExtra("pay_price", money);
		activity.startActivity(intent);
	}

	/******
	 * 创建余额更新使用帮助类
	 */
	@Override
	protected BalanceHelper createBalanceHelper(TextView tvBalance, View view, double price) {
		// The balance item and the price are ignored here, because a recharge does not pay from
		// the balance.
		return BalanceHelper.createRechargeHelper(this, tvBalance);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The item is hidden after the base views exist, which also stops payByBalance from being
		// reached when done is tapped.
		vwBalancePay.setVisibility(View.GONE);
	}

	/******
	 * 获取支付宝支付Url
	 */
	@Override
	protected String getAliPayUrl(AlipayHandler handler) { return handler.rechargeToServer(getPrice()); }

	/******
	 * 获取微信支付Url
	 */
	@Override
	protected String getWxPayUrl() { return MyUrl.WX_RECHARGE; }

	/****
	 * 获取微信支付数据
	 */
	@Override
	protected String getWxPayAttach(WXPayUtil wxPay) { return wxPay.rechargeToServer(); }
}
