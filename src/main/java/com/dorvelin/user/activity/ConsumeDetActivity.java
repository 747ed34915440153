/*
 * Hosts the FmDetilApply fragment under the title 消费详情 and hands it the launching intent's extras
 * unchanged.
 */
package com.dorvelin.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.user.fragment.FmDetilApply;
import com.tool.ui.SingleFmActivity;

/**
 * 消费详情界面
 *
 */
public class ConsumeDetActivity extends SingleFmActivity {
	private Bundle bundle;
	
	@Override
	public Fragment createFm() {
		return FmDetilApply.getInstance(bundle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}

	@Override
	protected void initViews() {
		setAppbarTitle("消费详情");
		// Set before super.initViews() so that createFm has the extras.
		bundle = getIntent().getExtras();
		super.initViews();
	}

}
