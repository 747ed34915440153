/*
 * Screen where the user types a top-up amount. After the done icon spins, the amount is checked,
 * rounded to two decimals and handed to the recharge payment chooser. The current balance is
 * fetched on start and again when its label is tapped.
 */
package com.dorvelin.pay.activity;

import android.animation.Animator;
import android.support.design.widget.TextInputLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.BalanceHelper;
import com.tool.ui.BaseActivity;
import com.tool.util.T;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BuyEnergyActivity extends BaseActivity {
	private TextInputLayout edtMoney;
	private BalanceHelper mBalanceHelper;
	private TextView tvBalance;

	@Override
	protected int getLayoutId() { return R.layout.activity_buy_energy; }

	@Override
	protected void initViews() {
		super.initViews();
		edtMoney = (TextInputLayout) getViewByid(R.id.edtEnergy);
		tvBalance = (TextView) findViewById(R.id.tvRechgBalance);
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
		mBalanceHelper = BalanceHelper.createRechargeHelper(this, tvBalance);
	}

	@Override
	protected void onStart() {
		// The balance is requested on every start, so it refreshes when the user comes back from a
		// payment.
		mBalanceHelper.getBalance();
		super.onStart();
	}

	private void recharge() {
		String Strmoney = edtMoney.getEditText().getText().toString();
		// The previous error is cleared before checking, so only the error for the current input
		// shows.
		edtMoney.setErrorEnabled(false);
		try {
			double money = Double.parseDouble(Strmoney);
			// Locale.US fixes the decimal separator to a dot, so the formatted text parses back
			// with parseDouble.
			DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
			String c = df.format(money);// 保留两位小数

			money = Double.parseDouble(c);

			// The check runs after rounding: an input of 0.004 formats to .00, parses to 0.0 and
			// is rejected.
			if (money < 0.01) {
				edtMoney.setError("充值金额必须大于0.01");
				T.showShort(this, "充值金额必须大于0.01");
			} else {
				RechargePaySelActivity.startAction(this, "易电宝充值", money);
			}
		} catch (Exception e) {
			edtMoney.setError("请输入合法数字");
			T.showShort(this, "请输入合法数字");
		}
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
					recharge();
				}
			});
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected String getAppbarTitle() { return "充值购电"; }
}
