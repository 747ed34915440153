/*
 * Base screen for choosing a payment method, which starts the payment once the done icon's spin
 * animation ends. Subclasses supply the balance helper and the Alipay and WeChat Pay endpoints and
 * order data. This class reads the name, the price and an optional bill from the launching intent.
 * It keeps at most one method selected and listens for the payment result broadcast, so a success
 * or pending result closes the screen.
 */
package com.dorvelin.pay.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.view.PayItemView;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.BalanceHelper;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.pay.PayResultReceiver;
import com.dorvelin.pay.alipay.AlipayHandler;
import com.dorvelin.pay.alipay.AlipayUtil;
import com.dorvelin.pay.weixinpay.WXPayUtil;
import com.tool.ui.BaseActivity;
import com.tool.util.T;

public abstract class AbsPaySelectActivity extends BaseActivity {
	private PayItemView vwYinLianPay, vwAliPay, vwWxPay;
	protected PayItemView vwBalancePay;
	private TextView tvPrice, tvBalance;
	protected TextView tvName;
	private ChgPayEntity mChargeEntity;
	private double mPrice;
	private AlipayHandler mAlipayHandler;
	private AlipayUtil mAlipayUtil;
	private WXPayUtil mWxPayUtil;
	private BalanceHelper mBalanceHelper;
	private String mTradeNo, mName;
	private PayResultReceiver mReceiver;

	@Override
	protected int getLayoutId() { return R.layout.activity_select_pay; }

	@Override
	protected void initViews() {
		super.initViews();
		vwYinLianPay = (PayItemView) findViewById(R.id.vwYinLian);
		vwAliPay = (PayItemView) findViewById(R.id.vwAliPay);
		vwBalancePay = (PayItemView) findViewById(R.id.vwBalancePay);
		vwWxPay = (PayItemView) findViewById(R.id.vwWxPay);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvBalance = (TextView) findViewById(R.id.tvBalance);

		// Each method click clears all four items first, so the items act like a radio group.
		vwAliPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noSelAllPay();
				vwAliPay.setSelect(true);
			}
		});
		vwWxPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noSelAllPay();
				vwWxPay.setSelect(true);
			}
		});
		vwBalancePay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noSelAllPay();
				vwBalancePay.setSelect(true);
			}
		});
		vwYinLianPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				noSelAllPay();
				vwYinLianPay.setSelect(true);
			}
		});
		// Tapping the balance text asks for the balance again.
		tvBalance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBalanceHelper.getBalance();
			}
		});
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		Intent intent = getIntent();
		mAlipayUtil = AlipayUtil.getInstance();
		mAlipayUtil.init(this);
		mWxPayUtil = WXPayUtil.getInstance();
		mWxPayUtil.init(this);
		mAlipayHandler = new AlipayHandler(this);
		mName = intent.getStringExtra("pay_name");
		tvName.setText(getResources().getString(R.string.tvPayInfo, mName));
		// A missing price falls back to 0; this one value feeds the price label, the balance
		// helper and the amount sent on every payment path.
		mPrice = intent.getDoubleExtra("pay_price", 0);
		tvPrice.setText(getResources().getString(R.string.tvPayPrice, mPrice));
		mChargeEntity = (ChgPayEntity) intent.getSerializableExtra("no_pay");
		// Created after mPrice is read so the helper gets the real amount; onStart depends on this
		// helper already existing.
		mBalanceHelper = createBalanceHelper(tvBalance, vwBalancePay, mPrice);

		if (mChargeEntity != null)
			mTradeNo = mChargeEntity.getTradeNo();
		else {
			mTradeNo = null;
		}
	}

	@Override
	protected void registerBroadcast() {
		super.registerBroadcast();
		// The receiver is reused if it already exists, so repeated registration does not build a
		// second one.
		if (mReceiver == null)
			mReceiver = new PayResultReceiver();
		mReceiver.register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBalanceHelper.getBalance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast; the receiver holds this activity, so it is unregistered
		// when the activity is destroyed.
		mReceiver.unRegister();
	}

	/**
	 * Hook for balance payment, empty here; it runs only when the balance item is visible and
	 * selected.
	 */
	protected void payByBalance() {

	};

	/**
	 * Lets subclasses read the price from the intent, for example to build the recharge Alipay
	 * order.
	 */
	protected double getPrice() { return mPrice; }

	private void noSelAllPay() {
		vwAliPay.setSelect(false);
		vwWxPay.setSelect(false);
		vwYinLianPay.setSelect(false);
		vwBalancePay.setSelect(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_done:
			AnimUtil.rotateMenuItem(item, 360, 500, new AnimUtil.AnimListener() {

				@Override
				public void onAnimEnd(Animator animator) {
					// The methods are checked in this order, balance first; a hidden balance item
					// is skipped even if it was left selected.
					if (vwBalancePay.getVisibility() != View.GONE
							&& vwBalancePay.getSelect()) {//使用余额支付
						payByBalance();
					} else if (vwAliPay.getSelect()) {//使用支付宝
						mAlipayUtil.pay(getAliPayUrl(mAlipayHandler), mName, mName, String.valueOf(mPrice),
								null, mAlipayHandler);
					} else if (vwWxPay.getSelect()) {//使用微信支付
						// 微信支付金额以分为单位
						long lp = Math.round(mPrice * 100);
						mWxPayUtil.pay(getWxPayUrl(), mName, mName, String.valueOf(lp),
								null, getWxPayAttach(mWxPayUtil));
					} else if (vwYinLianPay.getSelect()) {//使用银联支付
						Bundle bundle = new Bundle();
						// The bill is passed only when one came in the intent; the price is always
						// passed.
						if (mChargeEntity != null) {
							bundle.putSerializable("no_pay", mChargeEntity);
						}
						bundle.putDouble("pay_price", mPrice);
						openActivity(UnionPayActivity.class, bundle);
					} else {
						T.showShort(AbsPaySelectActivity.this, "请选择支付方式");
					}
				}
			});
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/****
	 * 创建余额更新使用帮助类
	 */
	protected abstract BalanceHelper createBalanceHelper(TextView tvAmount, View view, double price);

	/****
	 * 获取支付宝支付Url
	 */
	protected abstract String getAliPayUrl(AlipayHandler handler);

	/****
	 * 获取微信支付Url
	 */
	protected abstract String getWxPayUrl();

	/****
	 * 获取微信支付数据
	 */
	protected abstract String getWxPayAttach(WXPayUtil wxPay);

	@Override
	protected String getAppbarTitle() { return "请选择支付方式"; }
}
