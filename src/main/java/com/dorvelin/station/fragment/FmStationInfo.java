/*
 * Shows the details of one charging station in a list header and lists its charging guns below it.
 * The station itself comes from the app's in-memory station map, keyed by the id passed in the
 * arguments. Address, phone, pole count and rates are filled from that object right away. The gun
 * list, the AC and DC counts and the collected flag come from the detail request or its cache.
 * Tapping the phone number dials it, and tapping the address closes the screen with RESULT_OK and
 * asks BroadCastUtil to show the station.
 */
package com.dorvelin.station.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.ChgGunEntity;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.StationInfoEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.user.CollectAndShareCsArea;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.ui.CacheFace;
import com.tool.util.DensityUtil;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * des 充电站详情页
 */
public class FmStationInfo extends FmAbsCacheList<ChgGunEntity, StationInfoEntity> {
	/**
	 * Looked up in initArgumentDatas; initViews, initDatas and getUrl all dereference it, so the
	 * id must be present in the app's station map.
	 */
	private ChgStationEntity mStation;

	private TextView tvAddr;

	private TextView tvPoleNum;

	private TextView tvTel;

	private TextView tvParkRate;

	private TextView tvRate;

	private TextView tvACGunNum;

	private TextView tvDCGunNum;

	private TextView tvServerRate;

	private CollectAndShareCsArea mCollectArea;

	public static FmStationInfo newInstance(int stationId) {
		FmStationInfo fm = new FmStationInfo();
		Bundle args = new Bundle();
		args.putInt("station_id", stationId);
		fm.setArguments(args);
		return fm;
	}

	@Override
	protected int getListHeadId() {
		return R.layout.head_station_info;
	}

	@Override
	protected void initArgumentDatas(Bundle data) {
		super.initArgumentDatas(data);
		int stationId = data.getInt("station_id");
		mStation = MyApp.getChgStations().getMaps().get(stationId);
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		View head = getListHeadView();
		tvAddr = getViewByid(head, R.id.tvAddr);
		tvPoleNum = getViewByid(head, R.id.tvPoleNum);
		tvTel = getViewByid(head, R.id.tvTel);
		tvRate = getViewByid(head, R.id.tvRate);
		tvParkRate = getViewByid(head, R.id.tvParkRate);
		tvACGunNum = getViewByid(head, R.id.tvACGunNum);
		tvDCGunNum = getViewByid(head, R.id.tvDCGunNum);
		tvServerRate = getViewByid(head, R.id.tvServerRate);

		// The app bar title and the static header fields come straight from the cached station,
		// not from the detail response.
		setAppbarTitle(mStation.getmName());
		tvAddr.setText(mStation.getmAddr());
		tvTel.setText(mStation.getmTel());
		tvTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppToolUtil.dial(getActivity(), mStation.getmTel());
			}
		});
		tvAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set and the activity finished before the show-station broadcast is
				// sent.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				BroadCastUtil.showStation(getActivity(), mStation);
			}
		});

		// Set up without a collected flag here; onDataChanged passes the server's flag once the
		// detail arrives.
		mCollectArea = new CollectAndShareCsArea(head);
		mCollectArea.setData(mStation);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		Resources res = getResources();
		tvPoleNum.setText(res.getString(R.string.tvStationPoleNum, mStation.getmPoleNum()));
		tvParkRate.setText(res.getString(R.string.tvStationParkRate, CalcUtil.TWO_Decimal_FORMAT.format(mStation.getmParkRate())));
		// A rate of -1 leaves tvRate with its layout text instead of a formatted value.
		if (mStation.getmRate() != -1)
			tvRate.setText(res.getString(R.string.tvStationPowerRate, CalcUtil.TWO_Decimal_FORMAT.format(mStation.getmRate())));
		tvServerRate.setText(res.getString(R.string.tvStationServerRate, CalcUtil.TWO_Decimal_FORMAT.format(mStation.getmServerRate())));

		// The header above is filled before the request, so it shows even while the gun list is
		// loading.
		initRequestData(getUrl());
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	protected void setListAdapter(CommonListView<ChgGunEntity> list) {

		list.setListAdapter(R.layout.item_chg_gun, new CommonListView.CommonListViewListener<ChgGunEntity>() {

			@Override
			public void convert(ViewHolder holder, ChgGunEntity data) {
				holder.setText(R.id.tvGunItemName, data.toString());
				TextView tvState = holder.getView(R.id.tvGunState);
				// The gun status sets the state label's color, text and icon.
				FmChgGun.GunState gunState = new FmChgGun.GunState(data.getStatus());

				tvState.setTextColor(gunState.color);
				tvState.setText(gunState.tag);
				Drawable d = ContextCompat.getDrawable(getActivity(), gunState.draw);
				int width = DensityUtil.dp2px(getActivity(), 24);
				// setCompoundDrawables draws a drawable only when bounds are set, so the icon is
				// sized to a 24dp square here.
				d.setBounds(0, 0, width, width);
				tvState.setCompoundDrawables(d, null, null, null);
			}

			@Override
			public void refresh() {

				requestData(getUrl());
			}
		});

		list.setPulldownListener(new CommonListView.CommonListPullDownListener() {
			@Override
			public void pulldownRefresh() {
				requestData(getUrl(), true);
			}
		});
	}

	@Override
	protected String getUrl() {
		Map<String, String> querys = new HashMap<String, String>();
		querys.put("stationId", String.valueOf(mStation.getmId()));
		UserEntity user = MyApp.getLoginUser();
		// phoneNum is sent only when a user is logged in; guests send only stationId.
		if (user != null)
			querys.put("phoneNum", user.getUserId());

		return MyUrl.GET_DETAIL_STATION + VolleyClient.paramToGet(querys);
	}

	@Override
	protected VolleyHelper<StationInfoEntity, ?> getVolleyHelper(VolleyDataListener<StationInfoEntity> listener) {
		return new StationInfoEntity.StationInfoHelper(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_common_no_divider;
	}

	@Override
	public void onDataChanged(StationInfoEntity t, VolleyTag tag) {
		// A response can arrive after the fragment is detached; getResources would then throw, so
		// the update is skipped.
		if (isAdded()) {
			setAcDcNum(t);
			// The network result carries the collected state, which the cached path does not pass
			// on.
			mCollectArea.setData(mStation, t.ismColleted());
			super.onDataChanged(t, tag);
		}
	}

	@Override
	protected void onReadCacheFinish(CacheFace cache) {
		// Only a cached StationInfoEntity updates the gun counts; any cache always goes on to
		// super.
		if (cache instanceof StationInfoEntity) {
			setAcDcNum((StationInfoEntity) cache);
			mCollectArea.setData(mStation);
		}
		super.onReadCacheFinish(cache);
	}

	@Override
	protected long getWifiCacheTime() {
		// Cache lifetime passed to the base class, shorter than the value that getCacheTime
		// returns.
		return 10;
	}

	@Override
	protected long getCacheTime() {
		return 30;
	}

	/**
	 * Shared by the network and cache paths, so both show the same AC and DC counts.
	 */
	private void setAcDcNum(StationInfoEntity t) {
		tvDCGunNum.setText(getResources().getString(R.string.tvStationDCGunNum, t.getDcNum()));
		tvACGunNum.setText(getResources().getString(R.string.tvStationACGunNum, t.getAcNum()));
	}
}
