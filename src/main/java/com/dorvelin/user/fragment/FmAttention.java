/*
 * Lists either the fans or the followed users of the user passed in, chosen by attentionType.
 * getInstance stores both values in a bundle that initArgumentDatas reads back. getUrl builds the
 * request from them, and initDatas starts the first load. Each row is bound through an
 * AttentionArea that is kept on the row view's tag.
 */
package com.dorvelin.user.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.MaopaoUtil;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

public class FmAttention extends
		FmAbsCacheList<UserEntity, UserEntity.ListUserEntity> {
	private int attentionType;
	private UserEntity userEntity;

	/**
	 * The keys written here must match the ones read in initArgumentDatas.
	 */
	public static FmAttention getInstance(int type, UserEntity mUserEntity) {
		FmAttention fmAttention = new FmAttention();
		Bundle bundle = new Bundle();
		bundle.putInt("attentiontype", type);
		bundle.putSerializable("userentity", mUserEntity);
		fmAttention.setArguments(bundle);
		return fmAttention;
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Answers false for every refresh flag and URL.
	 */
	@Override
	protected boolean isReadCacheKey(boolean forceRefresh, String url) {
		return false;
	}

	@Override
	protected void initViews(View initRootView) {
		super.initViews(initRootView);
	}

	@Override
	protected void setListAdapter(CommonListView<UserEntity> mLv) {
		mLv.setListAdapter(R.layout.item_attention,
				new CommonListView.CommonListViewListener<UserEntity>() {
					@Override
					public void convert(ViewHolder holder, UserEntity data) {
						setAttentionArea(holder, data);
					}

					@Override
					public void refresh() {
						setLoadMore(false);
						requestData(getUrl());
					}
				});
		mLv.setPulldownListener(new CommonListView.CommonListPullDownListener() {
			@Override
			public void pulldownRefresh() {
				setLoadMore(false);
				// Pull-down passes true as the second argument, unlike the list's own refresh
				// callback.
				requestData(getUrl(), true);
			}
		});

	}

	@Override
	protected String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", userEntity.getUserId());
		String url;
		// Type 0 queries fans; any other value, such as 1, queries follows.
		if (attentionType == 0) {
			url = MyUrl.QUERY_FANS;
		} else {
			url = MyUrl.QUERY_FOLLOW;
		}
		return url + VolleyClient.paramToGet(params);
	}

	private void setAttentionArea(ViewHolder holder,
			UserEntity data) {
		AttentionArea aa;
		// The area is cached on the tvName view under tag_owner_area, so a recycled row builds it
		// once and later bindings only call setData.
		Object tag = holder.getTag(R.id.tvName, R.id.tag_owner_area);
		if (tag == null) {
			// Each new area gets MaopaoUtil's shared clickAuthorListener.
			aa = new AttentionArea(holder.getConvertView(), MaopaoUtil
					.getInstance().clickAuthorListener);
			holder.setTag(R.id.tvName, R.id.tag_owner_area, aa);
		} else {
			aa = (AttentionArea) tag;
		}
		aa.setData(data);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		initRequestData(getUrl(), true);
	}

	@Override
	protected VolleyHelper<UserEntity.ListUserEntity, ?> getVolleyHelper(
			VolleyDataListener<UserEntity.ListUserEntity> onVolleyDataListener) {
		return new UserEntity.UserListHelper(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_attention;
	}

	@Override
	protected void initArgumentDatas(Bundle argument) {
		super.initArgumentDatas(argument);
		// getInt yields 0 when the key is absent, which selects the fans query.
		attentionType = argument.getInt("attentiontype");
		userEntity = (UserEntity) argument
				.getSerializable("userentity");
	}
}
