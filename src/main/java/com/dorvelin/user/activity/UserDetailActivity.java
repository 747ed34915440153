/*
 * Shows a user's detail page: the UserEntity arriving as a serializable intent extra picks the app
 * bar title by MyApp.isMe (个人主页, own page, or 好友页面, friend page). The same user is then handed to
 * the FmUserDetail fragment built in createFm.
 */
package com.dorvelin.user.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.user.fragment.FmUserDetail;
import com.tool.ui.SingleFmActivity;

public class UserDetailActivity extends SingleFmActivity {

	public static final String EXTRA_USER_ENTITY = "userEntity";

	private UserEntity mUser;

	@Override
	protected void initViews() {
		mUser = (UserEntity) getIntent().getSerializableExtra(EXTRA_USER_ENTITY);
		if (MyApp.isMe(mUser)) {
			setAppbarTitle("个人主页");
		} else {
			setAppbarTitle("好友页面");
		}

		// createFm builds its fragment from mUser, which is set here before super.initViews()
		// runs.
		super.initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fm_normal_appbar;
	}

	@Override
	public Fragment createFm() {
		return FmUserDetail.newInstance(mUser);
	}

}
