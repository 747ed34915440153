/*
 * Hosts the login fragment: createFm reads the EXTRA_LOGIN boolean from the launching intent,
 * false when absent, and passes it to FmUserLogin.newInstance.
 */
package com.dorvelin.user.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorvelin.user.fragment.FmUserLogin;
import com.tool.ui.SingleFmActivity;

public class UserLoginActivity extends SingleFmActivity {

	public static final String EXTRA_LOGIN = "extra_login_out";

	@Override
	public Fragment createFm() {
		Intent intent = getIntent();
		boolean loginOut = intent.getBooleanExtra(EXTRA_LOGIN, false);
		return FmUserLogin.newInstance(loginOut);
	}

	@Override
	protected String getAppbarTitle() {
		return "登录";
	}

}
