/*
 * Sends a payment request through the registered IWXAPI; the result arrives in WXPayEntryActivity
 * instead of being returned. pay puts the order fields in a TreeMap so they iterate in key order,
 * signs them, and fills a PayReq with the same nonce and that sign. init must run before pay to
 * create and register the API object. The attach helpers build the extra-data string from the
 * user's id and a pay or recharge type.
 */
package com.dorvelin.pay.weixinpay;

import android.app.Activity;

import com.dorvelin.app.MyApp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付,结果由WXPayEntryActivity接收
 */
public class WXPayUtil {
	// 与WXPayEntryActivity使用的APP_ID一致
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	// 商户号
	private static final String MCH_ID = "WX_MCH_ID_PLACEHOLDER";
	// 商户API密钥
	private static final String API_KEY = "WX_API_KEY_PLACEHOLDER";

	private static WXPayUtil instance;
	private IWXAPI mApi;

	private WXPayUtil() {
	}

	public static synchronized WXPayUtil getInstance() {
		if (instance == null)
			instance = new WXPayUtil();
		return instance;
	}

	public void init(Activity activity) {
		mApi = WXAPIFactory.createWXAPI(activity, APP_ID);
		mApi.registerApp(APP_ID);
	}

	/**
	 * 发起微信支付
	 *
	 * @param notifyUrl 服务器异步通知地址
	 * @param body      商品描述
	 * @param detail    商品详情
	 * @param totalFee  金额(分)
	 * @param tradeNo   商户订单号,为空时自动生成
	 * @param attach    附加数据,原样返回给服务器
	 */
	public void pay(String notifyUrl, String body, String detail, String totalFee, String tradeNo,
			String attach) {
		if (tradeNo == null)
			tradeNo = String.valueOf(System.currentTimeMillis());
		// 32 hex characters: a random UUID with its four dashes removed, used both in the signed
		// map and in the request.
		String nonceStr = UUID.randomUUID().toString().replace("-", "");

		Map<String, String> order = new TreeMap<>();
		order.put("appid", APP_ID);
		order.put("mch_id", MCH_ID);
		order.put("nonce_str", nonceStr);
		order.put("body", body);
		order.put("detail", detail);
		order.put("out_trade_no", tradeNo);
		order.put("total_fee", totalFee);
		order.put("notify_url", notifyUrl);
		order.put("attach", attach);
		order.put("trade_type", "APP");

		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = tradeNo;
		req.nonceStr = nonceStr;
		// Seconds since the epoch rather than milliseconds; this field is not part of the signed
		// map.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.sign = sign(order);
		req.extData = attach;
		mApi.sendReq(req);
	}

	/**
	 * 支付账单时的附加数据
	 */
	public String payToServer() {
		return getAttach("pay");
	}

	/**
	 * 充值时的附加数据
	 */
	public String rechargeToServer() {
		return getAttach("recharge");
	}

	private String getAttach(String type) {
		return "phoneNum=" + MyApp.getLoginUser().getUserId() + "&type=" + type;
	}

	/**
	 * 参数按字典序拼接后加上密钥,MD5后转大写
	 */
	private static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are skipped, so a null detail leaves no detail= pair in the signed
			// string.
			if (entry.getValue() != null)
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure while hashing yields an empty sign.
			return "";
		}
	}
}
