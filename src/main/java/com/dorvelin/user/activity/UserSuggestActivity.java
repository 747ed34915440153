/*
 * Feedback screen titled 意见反馈 (suggestions) that hosts a new FmFeedback fragment in the
 * activity_fm_normal_appbar layout and reads no intent extras.
 */
package com.dorvelin.user.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmFeedback;
import com.tool.ui.SingleFmActivity;

public class UserSuggestActivity extends SingleFmActivity {

	@Override
	public Fragment createFm() {
		return new FmFeedback();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}

	@Override
	protected String getAppbarTitle() {
		return "意见反馈";
	}

}
