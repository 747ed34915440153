/*
 * Settings screen with two actions: the feedback item opens the suggestion activity, and the
 * logout button deletes the stored user, broadcasts a login change with no user and closes the
 * host activity.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.view.View;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.user.activity.UserSuggestActivity;
import com.tool.ui.BaseFragment;

/**
 * 设置界面
 */
public class FmSet extends BaseFragment implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.fm_set;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		getViewByid(view, R.id.itemFeedback).setOnClickListener(this);
		AppToolUtil.applyBtnRipple(getViewByid(view, R.id.btnLogout), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemFeedback:
			openActivity(UserSuggestActivity.class);
			break;
		case R.id.btnLogout:
			logout();
			break;

		default:
			break;
		}
	}

	private void logout() {
		MyApp.deleteUser();
		// The login-change broadcast carries a null user, matching the deletion just made.
		BroadCastUtil.sendLoginChange(getActivity(), null);
		getActivity().finish();
	}
}
