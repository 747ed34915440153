/*
 * Registration screen titled 注册 that hosts a fresh FmUserReg fragment in the inherited
 * SingleFmActivity layout.
 */
package com.dorvelin.user.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.user.fragment.FmUserReg;
import com.tool.ui.SingleFmActivity;

public class UserRegActivity extends SingleFmActivity {

	@Override
	protected String getAppbarTitle() {
		return "注册";
	}

	@Override
	public Fragment createFm() {
		return new FmUserReg();
	}
}
