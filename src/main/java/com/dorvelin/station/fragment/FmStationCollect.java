/*
 * Lists the logged-in user's favourite charging stations through the cached-list base class, which
 * fetches from a URL built from the user's id and caches the result for getCacheTime, or
 * getWifiCacheTime on Wi-Fi. Tapping a station's address broadcasts it to be shown and closes the
 * host activity with RESULT_OK. Tapping the row opens StationInfoActivity for a result, and an OK
 * result from it closes this activity with OK too. Removing a favourite only drops the item from
 * the in-memory list and redraws.
 */
package com.dorvelin.station.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.ChgStationEntity.ChgStationListEntity;
import com.dorvelin.entity.ChgStationEntity.StationCollectHelper;
import com.dorvelin.http.MyUrl;
import com.dorvelin.station.StationItemArea;
import com.dorvelin.station.activity.StationInfoActivity;
import com.dorvelin.user.CollectAndShareCsArea;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.CommonListView.CommonListPullDownListener;
import com.tool.commonlist.CommonListView.CommonListViewListener;
import com.tool.commonlist.ViewHolder;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 站点-->"收藏的充电站"
 * 
 */
public class FmStationCollect extends
		FmAbsCacheList<ChgStationEntity, ChgStationListEntity> {

	/**
	 * Request code matched in onActivityResult to tell the station-detail result apart.
	 */
	public static final int REQUEST_STATION_INFO = 1;

	@Override
	protected void initDatas() {
		super.initDatas();
		initRequestData(getUrl(), true);
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	/** 地址点击事件 */
	private OnClickListener CLICK_ADDR_LISTENER = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is expected to hold the ChgStationEntity for that row.
			BroadCastUtil.showStation(v.getContext(),(ChgStationEntity) v.getTag());
			
			// RESULT_OK lets the activity that opened this list react to the station choice.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	};

	/** 收藏、删除事件 */
	private CollectAndShareCsArea.CollectCsListener COLLECT_LISTENER = new CollectAndShareCsArea.CollectCsListener() {
		@Override
		public void onDeleteCsWin(ChgStationEntity csEntity) {
			// Only the local list changes; no request is sent and the cached data is not refetched
			// here.
			getListView().getListData().remove(csEntity);
			getListView().notifyDataSetChanged();
		}

		@Override
		public void onAddCollectWin(ChgStationEntity entity) {
		}
	};

	@Override
	protected void setListAdapter(CommonListView<ChgStationEntity> listView) {
		listView.setListAdapter(R.layout.item_chg_station,
				new CommonListViewListener<ChgStationEntity>() {

					@Override
					public void convert(ViewHolder holder, ChgStationEntity data) {
						// 至此，填充收藏、分享、返回区域
						View layout = holder.getConvertView();
						StationItemArea area = StationItemArea.setListData(
								layout, layout, CLICK_ADDR_LISTENER, data);
						layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 Intent intent = new Intent(getActivity(),
								 StationInfoActivity.class);
								 // The detail screen receives only the station id.
								 intent.putExtra("station_id", data.getmId());
								 startActivityForResult(intent,REQUEST_STATION_INFO);
							}
						});
						area.setCollectListener(COLLECT_LISTENER);
					}

					@Override
					public void refresh() {
						// Adapter-triggered refresh calls requestData without the extra flag,
						// unlike the pull-down refresh below.
						requestData(getUrl());
					}
				});

		listView.setPulldownListener(new CommonListPullDownListener() {
			@Override
			public void pulldownRefresh() {
				requestData(getUrl(), true);
			}
		});
	}

	@Override
	protected String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		// Requires a logged-in user; the URL is rebuilt on each call.
		params.put("phoneNum", MyApp.getLoginUser().getUserId());
		return MyUrl.GET_STATION_COLLECTIONS
				+ VolleyClient.paramToGet(params);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_common_no_divider;
	}

	@Override
	protected VolleyHelper<ChgStationListEntity, ?> getVolleyHelper(
			VolleyDataListener<ChgStationListEntity> listener) {
		return new StationCollectHelper(this);
	}

	@Override
	protected long getCacheTime() {
		// Cache lifetime in the base class's time unit; the Wi-Fi value below is shorter.
		return 10;
	}

	@Override
	protected long getWifiCacheTime() {
		return 5;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the detail screen is passed on so that the whole chain of screens
		// closes; any other result goes to the default handling.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_STATION_INFO){
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
}
