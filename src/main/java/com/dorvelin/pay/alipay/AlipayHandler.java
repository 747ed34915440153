/*
 * Receives the raw result string that AlipayUtil's worker thread posts to this handler's thread.
 * It extracts the resultStatus, maps it to a PayResultReceiver code and a message, shows the
 * message through WXPayEntryActivity and broadcasts the code. It also builds the notify URLs given
 * to the payment: one for a bill with its trade number and one for a top-up, both carrying the
 * logged-in user's id and the amount as GET parameters.
 */
package com.dorvelin.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.wxapi.WXPayEntryActivity;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.pay.PayResultReceiver;
import com.tool.volleyclient.VolleyClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理支付宝支付结果
 */
public class AlipayHandler extends Handler {
	/**
	 * Package-private, for AlipayUtil in this package; messages with any other code are ignored.
	 */
	static final int MSG_PAY_RESULT = 1;

	private Activity mActivity;

	public AlipayHandler(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 支付账单的异步通知地址
	 */
	public String payToServer(ChgPayEntity entity) {
		Map<String, String> params = new HashMap<>();
		params.put("phoneNum", MyApp.getLoginUser().getUserId());
		params.put("money", String.valueOf(entity.getMoney()));
		params.put("tradeNo", entity.getTradeNo());
		return MyUrl.WX_PAY + VolleyClient.paramToGet(params);
	}

	/**
	 * 充值的异步通知地址
	 */
	public String rechargeToServer(double money) {
		Map<String, String> params = new HashMap<>();
		params.put("phoneNum", MyApp.getLoginUser().getUserId());
		params.put("money", String.valueOf(money));
		return MyUrl.WX_RECHARGE + VolleyClient.paramToGet(params);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_PAY_RESULT)
			return;
		String status = getResultStatus((String) msg.obj);
		int result, text;
		// A status that is unknown or missing, including null when parsing finds nothing, ends as
		// PAY_FAIL.
		if (TextUtils.equals(status, "9000")) {
			result = PayResultReceiver.PAY_SUCCEED;
			text = R.string.tvPaySuccess;
		} else if (TextUtils.equals(status, "8000")) {
			result = PayResultReceiver.PAY_WAIT;
			text = R.string.tvPayWait;
		} else if (TextUtils.equals(status, "6001")) {
			result = PayResultReceiver.PAY_CANCEL;
			text = R.string.tvPayCancel;
		} else {
			result = PayResultReceiver.PAY_FAIL;
			text = R.string.tvPayFail;
		}
		WXPayEntryActivity.startByAlipay(mActivity, text);
		BroadCastUtil.sendPayResult(mActivity, result);
	}

	/**
	 * 从 resultStatus={9000};memo={...};result={...} 中取出resultStatus
	 */
	private static String getResultStatus(String result) {
		if (result == null)
			return null;
		// Example: resultStatus={6001};memo={x} splits on ';' and the first item yields 6001; with
		// no matching item the result is null.
		for (String item : result.split(";")) {
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				return item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
		return null;
	}
}
