/*
 * Starts a payment with the SDK's PayTask on a new thread and posts the raw result to an
 * AlipayHandler. The order is a string of quoted key=value pairs with the merchant ids, trade
 * number, subject, body, price and notify URL; a null trade number becomes the current time in
 * milliseconds. init must run before pay, because the stored activity is what PayTask receives.
 */
package com.dorvelin.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AlipayUtil {
	// 商户PID
	private static final String PARTNER = "ALIPAY_PARTNER_PLACEHOLDER";
	// 商户收款账号
	private static final String SELLER = "ALIPAY_SELLER_PLACEHOLDER";

	private static AlipayUtil instance;
	private Activity mActivity;

	private AlipayUtil() {
	}

	public static synchronized AlipayUtil getInstance() {
		if (instance == null)
			instance = new AlipayUtil();
		return instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 在子线程中调用支付宝支付,结果交给handler
	 *
	 * @param notifyUrl 服务器异步通知地址
	 * @param subject   商品名称
	 * @param body      商品详情
	 * @param price     金额(元)
	 * @param tradeNo   商户订单号,为空时自动生成
	 */
	public void pay(String notifyUrl, String subject, String body, String price, String tradeNo,
			final AlipayHandler handler) {
		if (tradeNo == null)
			tradeNo = String.valueOf(System.currentTimeMillis());
		final String orderInfo = getOrderInfo(notifyUrl, subject, body, price, tradeNo);
		// Copied into a final local so the worker thread keeps the activity that was current when
		// pay was called.
		final Activity activity = mActivity;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks, hence the worker thread; the handler moves the result back
				// to its own thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				handler.obtainMessage(AlipayHandler.MSG_PAY_RESULT, result).sendToTarget();
			}
		}).start();
	}

	private String getOrderInfo(String notifyUrl, String subject, String body, String price,
			String tradeNo) {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + tradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}
