/*
 * Searches charging stations by name through a SearchView in the options menu. Submitting text
 * runs doSearch, which cancels any pending request, stores the query, and asks the base list class
 * to load the URL that getUrl builds; StationSearchHelper parses the response. Tapping a row opens
 * StationInfoActivity for a result, and an OK result closes the host activity. Tapping a row's
 * address broadcasts that station and also closes the host activity.
 */
package com.dorvelin.station.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.station.StationItemArea;
import com.dorvelin.station.activity.StationInfoActivity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.util.KeyBoardUtil;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

public class FmStationSearch extends FmAbsCacheList<ChgStationEntity, ChgStationEntity.ChgStationListEntity> {
	
	/**
	 * Request code for opening StationInfoActivity; onActivityResult matches on it.
	 */
	public static final int REQUEST_STATION_INFO = 1;
	
	private SearchView vSearch;
	/**
	 * Last submitted query; null until the first submit, so refresh does nothing before a search
	 * has run.
	 */
	private String mQuery;
	
	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}
	
	@Override
	protected void setListAdapter(CommonListView<ChgStationEntity> list) {
		list.setListAdapter(R.layout.item_chg_station, new CommonListView.CommonListViewListener<ChgStationEntity>() {

			@Override
			public void convert(ViewHolder holder, final ChgStationEntity data) {
				View layout = holder.getConvertView();
				// Gives the address area CLICK_ADDR_LISTENER, which reads the station back from
				// the clicked view's tag.
				StationItemArea.setListData(layout, layout, CLICK_ADDR_LISTENER, data);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), StationInfoActivity.class);
						intent.putExtra("station_id", data.getmId());
						startActivityForResult(intent, REQUEST_STATION_INFO);
					}
				});
			}

			@Override
			public void refresh() {
				// Refresh is skipped for a null or empty query, since there is nothing to search
				// for.
				if (!TextUtils.isEmpty(mQuery)) { // 如果输入了参数
					requestData(getUrl());
				}
			}

		});
	}

	@Override
	protected String getUrl() {
		// phoneNum is added only when a user is logged in, and csName is always added; paramToGet
		// appends the map to the search URL as a GET query string.
		Map<String, String> params = new HashMap<String, String>();
		UserEntity user = MyApp.getLoginUser();
		if (user != null) {
			params.put("phoneNum", user.getUserId());
		}
		params.put("csName", mQuery);
		return MyUrl.QUERAY_STATION + VolleyClient.paramToGet(params);
	}

	@Override
	protected VolleyHelper<ChgStationEntity.ChgStationListEntity, ?> getVolleyHelper(
			VolleyDataListener<ChgStationEntity.ChgStationListEntity> listener) {
		// The listener argument is unused; the helper is built with this fragment instead.
		return new ChgStationEntity.StationSearchHelper(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_common_no_divider;
	}
	
	private View.OnClickListener CLICK_ADDR_LISTENER = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChgStationEntity station = (ChgStationEntity) v.getTag();
			BroadCastUtil.showStation(v.getContext(), station);
			// Closing the activity after the broadcast leaves only the screen that receives the
			// station.
			getActivity().finish();
		}
	};
	
	private void doSearch(String query) {
		// Cancels the earlier search so its late response cannot replace the results of the new
		// query.
		if (mRequest != null) {
			mRequest.cancel();
		}
		mQuery = query;
		getListView().showLoading(false);
		KeyBoardUtil.closeKeybord(vSearch, getActivity());
		requestData(getUrl(), true);
	}
	
	/** _以下为在activity添加menu代码_ */
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.station_search, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_station_search);
		vSearch = (SearchView) searchItem.getActionView();
		vSearch.setQueryHint("充电站名称,地址");
		vSearch.setIconifiedByDefault(false);
		// Only a submit starts a search; returning false from text changes leaves default
		// SearchView handling.
		vSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				doSearch(query);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from station info also closes this activity, and any other result goes to
		// the base class.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_STATION_INFO) {
			getActivity().finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
