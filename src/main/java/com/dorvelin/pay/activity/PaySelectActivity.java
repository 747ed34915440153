/*
 * Pay screen for a charging bill. It fills in the abstract hooks with bill-based Alipay and WeChat
 * Pay endpoints, and it carries out balance payment as a GET request to the bill payment URL. The
 * bill arrives in the intent and is read here as well as in the base class. The response to a
 * balance payment is shown as a toast. When its reason text ends with the success phrase, a
 * non-cancelable dialog offers to rate the station, and either choice closes the screen.
 */
package com.dorvelin.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.common.BalanceHelper;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.pay.alipay.AlipayHandler;
import com.dorvelin.pay.weixinpay.WXPayUtil;
import com.dorvelin.station.activity.StationCommentAddActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends AbsPaySelectActivity {
	private ChgPayEntity mChargeEntity;
	private PayHelper mPayHelper;

	public static void startAction(Activity activity, String name, ChgPayEntity myChargeEntity) {
		Intent intent = new Intent(activity, PaySelectActivity.class);
		intent.putExtra("no_pay", myChargeEntity);
		// The price is taken from the bill itself, so the entity passed in must not be null.
		intent.putExtra("pay_price", myChargeEntity.getMoney());
		intent.putExtra("pay_name", name);
		activity.startActivity(intent);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		mChargeEntity = (ChgPayEntity) getIntent().getSerializableExtra("no_pay");

		// 预扣款的充电账单
		if (mChargeEntity.getChgStatus() == ChgPayEntity.PRE_PAY_STATUS) {
			tvName.setText("充电账单,本次充电为预扣款");
		}

		// No listener is given; responses are handled by the overrides in PayHelper.
		mPayHelper = new PayHelper(null);
	}

	/****
	 * 余额支付
	 */
	@Override
	protected void payByBalance() {
		String url = MyUrl.PAY_BILL;
		Map<String, String> querys = new HashMap<>();
		querys.put("phoneNum", MyApp.getLoginUser().getUserId());
		querys.put("money", String.valueOf(mChargeEntity.getMoney()));
		querys.put("paidType",
				//使用余额支付
				"0");
		VolleyClient.getInstance(MyApp.getContext())
				.getRequest(url, querys, mPayHelper);
		// The dialog is dismissed in both disposeResponse and disposeError.
		showProgressDialog(false);
	}

	/*******
	 * 支付成功后,提示去评论
	 */
	private void showCommentDialog() {
		// Tells the main screen to switch to its charging tab before asking for a review.
		BroadCastUtil.setMainTab(this, MainActivity.FM_CHG);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("充电完成,评价本次充电")
				.setCancelable(false)
				.setPositiveButton("立即评价", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						// The comment screen is opened for the bill's station id.
						bundle.putInt("station_id", mChargeEntity.getStationId());
						openActivity(StationCommentAddActivity.class, bundle);
						finish();
					}
				})
				.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/******
	 * 创建余额更新使用帮助类
	 */
	@Override
	protected BalanceHelper createBalanceHelper(TextView tvBalance, View view, double price) {
		// The pay helper gets the balance item and the price, unlike the recharge helper.
		return BalanceHelper.createPayHelper(this, tvBalance, view, price);
	}

	/******
	 * 获取支付宝支付Url
	 */
	@Override
	protected String getAliPayUrl(AlipayHandler handler) { return handler.payToServer(mChargeEntity); }

	/******
	 * 获取微信支付Url
	 */
	@Override
	protected String getWxPayUrl() { return MyUrl.WX_PAY; }

	/****
	 * 获取微信支付数据
	 */
	@Override
	protected String getWxPayAttach(WXPayUtil wxPay) { return wxPay.payToServer(); }

	/****
	 * 余额支付回调处理
	 */
	class PayHelper extends VolleyJsonHelper<String> {
		public PayHelper(VolleyDataListener<String> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// The dialog is dismissed before parsing, so a malformed response still clears it.
				dismissProgressDialog();
				String result = response.getString("reason");
				T.showShort(PaySelectActivity.this, result);

				// Success is detected only from the suffix of the server's reason text; any other
				// reason stays as the toast alone.
				if (result.endsWith("支付成功!"))
					showCommentDialog();
			} catch (JSONException e) {
				T.showShort(PaySelectActivity.this, "解析服务器数据错误");
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			dismissProgressDialog();
			T.showShort(PaySelectActivity.this, R.string.toast_http_err);
		}
	}
}
