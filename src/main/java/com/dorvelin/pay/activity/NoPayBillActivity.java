/*
 * Shows an unpaid charging bill passed in the intent. After the done icon spins, it forwards the
 * bill to the payment chooser and closes itself. The bill is read once in initViews, both to fill
 * the labels and to decide whether payment can start.
 */
package com.dorvelin.pay.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.ChgPayEntity;
import com.tool.ui.BaseActivity;
import com.tool.util.T;

public class NoPayBillActivity extends BaseActivity {
	private TextView tvUser, tvPoleId, tvGunId, tvChargeTime, tvMoney, tvStationName, tvTradeNo;
	private ChgPayEntity noPayEntity;

	/**
	 * Entry point; the bill travels as a serializable extra under no_pay, the same key that
	 * PaySelectActivity reads.
	 */
	public static void startActivity(Activity activity, ChgPayEntity myChargeEntity) {
		Intent intent = new Intent(activity, NoPayBillActivity.class);
		intent.putExtra("no_pay", myChargeEntity);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		tvUser = (TextView) getViewByid(R.id.tvUser);
		tvPoleId = (TextView) getViewByid(R.id.tvPoleId);
		tvGunId = (TextView) getViewByid(R.id.tvGunId);
		tvChargeTime = (TextView) getViewByid(R.id.tvChargeTime);
		tvMoney = (TextView) getViewByid(R.id.tvMoney);
		tvStationName = (TextView) getViewByid(R.id.tvStationName);
		tvTradeNo = (TextView) getViewByid(R.id.tvtradeNo);

		noPayEntity = (ChgPayEntity) getIntent().getSerializableExtra("no_pay");
		setChargeText(noPayEntity);
	}

	public void setChargeText(ChgPayEntity myChargeEntity) {
		// A missing bill shows an error and leaves every label unset; payment is then skipped when
		// done is tapped.
		if (myChargeEntity == null) {
			T.showLong(NoPayBillActivity.this, "查询账单出错！");
			return;
		}

		// The user label shows the logged-in user's id, not a field of the bill.
		tvUser.setText(MyApp.getLoginUser().getUserId());
		tvStationName.setText(myChargeEntity.getStationName());
		tvPoleId.setText(String.valueOf(myChargeEntity.getPoleName()));
		tvGunId.setText(String.valueOf(myChargeEntity.getGunId()));
		// Money is shown through the shared two-decimal format.
		tvMoney.setText(CalcUtil.TWO_Decimal_FORMAT.format(myChargeEntity.getMoney()));
		tvChargeTime.setText(myChargeEntity.getTime());
		tvTradeNo.setText(myChargeEntity.getTradeNo());
	}

	@Override
	protected int getLayoutId() { return R.layout.activity_no_pay; }

	@Override
	protected String getAppbarTitle() { return "未支付账单"; }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_done:
			// A 1000 ms spin delays the action, twice the length used on the pay screens.
			AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {

				@Override
				public void onAnimEnd(Animator animator) {
					// Without a bill nothing is started, but the screen still closes, so done
					// always leaves this screen.
					if (noPayEntity != null)
						PaySelectActivity.startAction(NoPayBillActivity.this, "上次充电未支付账单", noPayEntity);
					finish();
				}
			});
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
