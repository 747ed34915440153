/*
 * Single-fragment screen titled 新闻资讯 (news) that hosts a new FmNewsList in the
 * activity_fm_normal_appbar layout and reads no intent extras.
 */
package com.dorvelin.user.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmNewsList;
import com.tool.ui.SingleFmActivity;

public class UserNewsActivity extends SingleFmActivity {

	@Override
	public Fragment createFm() {
		return new FmNewsList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}

	@Override
	protected String getAppbarTitle() {
		return "新闻资讯";
	}
}
