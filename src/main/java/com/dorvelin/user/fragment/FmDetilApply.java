/*
 * Lists the logged-in user's payment records between a begin time and an end time taken from the
 * arguments. initArgumentDatas reads the two times, getUrl sends them with the user id to
 * QUERY_DETILINVOLICE, and initDatas starts the first load. Each row shows a running number, the
 * amount, the pay type and the pay time.
 */
package com.dorvelin.user.fragment;

import android.content.res.Resources;
import android.os.Bundle;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.entity.DealEntity;
import com.dorvelin.entity.DealListEntity;
import com.dorvelin.http.MyUrl;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

public class FmDetilApply extends
		FmAbsCacheList<DealEntity, DealListEntity> {
	public static FmDetilApply getInstance(Bundle bundle) {
		FmDetilApply fmCosDetail = new FmDetilApply();
		fmCosDetail.setArguments(bundle);
		return fmCosDetail;
	}

	/**
	 * Always forwards false to the base class, whatever the caller requests.
	 */
	@Override
	public void setIsSave(boolean isSave) {
		super.setIsSave(false);
	}
	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}
	/**
	 * Answers false for every refresh flag and URL.
	 */
	@Override
	protected boolean isReadCacheKey(boolean forceRefresh, String url) {
		return false;
	}
	private String starttime;
	private String endtime;
	
	private Resources resources;

	@Override
	protected void setListAdapter(CommonListView<DealEntity> mLv) {
		mLv.setListAdapter(R.layout.item_apply, new CommonListView.CommonListViewListener<DealEntity>() {
			@Override
			public void convert(ViewHolder holder, DealEntity data) {
				// Positions count from 0, so the first row reads "1." and the tenth reads "10.".
				holder.setText(R.id.order_num, holder.getPosition() + 1 + ".");
				// The amount is followed by the yuan character.
				holder.setText(R.id.tvMoney, data.getAmount() + "元");
				holder.setText(R.id.tvtype, data.getPayType());
				holder.setText(R.id.tvtime, data.getPayTime());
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
				// Pull-down passes true as the second argument, unlike the refresh callback above.
				requestData(getUrl(), true);
			}
		});
	}
	@Override
	protected String getUrl() {
		Map<String,String> querys=new HashMap<String,String>();
		// The times are sent exactly as the caller passed them; without arguments both are null
		// here.
		querys.put("beginTime", starttime);
		querys.put("endTime", endtime);
		querys.put("phoneNum", MyApp.getLoginUser().getUserId());
		return MyUrl.QUERY_DETILINVOLICE+VolleyClient.paramToGet(querys);
	}
	
	@Override
	protected void initDatas() {
		super.initDatas();
		resources=getResources();
		initRequestData(getUrl(), true);
	}
	@Override
	protected VolleyHelper<DealListEntity, ?> getVolleyHelper(VolleyDataListener<DealListEntity> mVolleyDatalistener) {
		return new DealListEntity.DealEntityHelper(this);
	}
	@Override
	protected int getLayoutId() {
		// Reuses the fm_attention layout, which must contain lvCommon for getListViewId.
		return R.layout.fm_attention;
	}
	@Override
	protected void initArgumentDatas(Bundle argument) {
		// A null bundle leaves both times null.
		if (argument!=null) {
			this.starttime = argument.getString("beginTime");
			this.endtime = argument.getString("endTime");
		}
	}
}
