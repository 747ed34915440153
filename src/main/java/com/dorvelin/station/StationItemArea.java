/*
 * Binds a station to a list item's text views and its collect/share area. setListData builds the
 * area once per item view, caches it under tag_station_area, stores the station on a chosen view
 * under tag_station_data for CLICK_STATION_ITEM, optionally sets an address listener and then
 * calls setData. setData shows loading text for values of -1, hides the range when it is not
 * positive, and formats range and rate with two decimals.
 */
package com.dorvelin.station;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.station.activity.StationInfoActivity;
import com.dorvelin.user.CollectAndShareCsArea;

/**
 * 充电站信息区域：名称、地址、距离、电桩数、空闲交直流枪、电价，以及收藏与分享
 */
public class StationItemArea {

	/** 点击打开充电站详情，站点数据取自 tag R.id.tag_station_data */
	public static final View.OnClickListener CLICK_STATION_ITEM = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Precondition: this listener is set on the view passed to setListData as tagView,
			// whose tag holds the station.
			ChgStationEntity station = (ChgStationEntity) v.getTag(R.id.tag_station_data);
			StationInfoActivity.startAction(v.getContext(), station.getmId());
		}
	};

	private TextView tvName;
	private TextView tvAddr;
	private TextView tvRange;
	private TextView tvPoleNum;
	private TextView tvAcFree;
	private TextView tvDcFree;
	private TextView tvRate;
	private CollectAndShareCsArea mCollectArea;

	public StationItemArea(View layout) {
		tvName = AppToolUtil.getViewById(layout, R.id.tvStationName);
		tvAddr = AppToolUtil.getViewById(layout, R.id.tvStationAddr);
		tvRange = AppToolUtil.getViewById(layout, R.id.tvStationRange);
		tvPoleNum = AppToolUtil.getViewById(layout, R.id.tvStationPoleNum);
		tvAcFree = AppToolUtil.getViewById(layout, R.id.tvStationAcFree);
		tvDcFree = AppToolUtil.getViewById(layout, R.id.tvStationDcFree);
		tvRate = AppToolUtil.getViewById(layout, R.id.tvStationRate);
		mCollectArea = new CollectAndShareCsArea(layout);
	}

	/** 动态数据为 -1 时表示尚未获取 */
	public void setData(ChgStationEntity station) {
		Resources res = tvName.getResources();
		String loading = res.getString(R.string.tvStationLoading);
		tvName.setText(station.getmName());
		tvAddr.setText(station.getmAddr());
		// The address view carries the station as its plain tag, which is what an addrClick
		// listener reads.
		tvAddr.setTag(station);
		// A range of 0 or less hides the row, though its text is still formatted.
		tvRange.setVisibility(station.getmRange() > 0 ? View.VISIBLE : View.GONE);
		tvRange.setText(res.getString(R.string.tvStationRange,
				CalcUtil.TWO_Decimal_FORMAT.format(station.getmRange())));
		tvPoleNum.setText(res.getString(R.string.tvStationPoleNum, station.getmPoleNum()));
		// -1 marks a value not yet fetched; any other value, 0 included, is shown as a count.
		tvAcFree.setText(station.getmAcFree() == -1 ? loading
				: res.getString(R.string.tvStationAcFree, station.getmAcFree()));
		tvDcFree.setText(station.getmDcFree() == -1 ? loading
				: res.getString(R.string.tvStationDcFree, station.getmDcFree()));
		tvRate.setText(station.getmRate() == -1 ? loading
				: res.getString(R.string.tvStationPowerRate,
						CalcUtil.TWO_Decimal_FORMAT.format(station.getmRate())));
		mCollectArea.setData(station);
	}

	public void setCollectListener(CollectAndShareCsArea.CollectCsListener listener) {
		mCollectArea.setmCollectListener(listener);
	}

	public static StationItemArea setListData(View item, View tagView, ChgStationEntity station) {
		return setListData(item, tagView, null, station);
	}

	/**
	 * 填充列表项，区域缓存在 item 的 tag R.id.tag_station_area 中
	 *
	 * @param tagView   以 tag R.id.tag_station_data 保存站点数据的view
	 * @param addrClick 地址点击事件，地址view的tag为站点数据
	 */
	public static StationItemArea setListData(View item, View tagView,
			View.OnClickListener addrClick, ChgStationEntity station) {
		// Recycled rows reuse their area, so the view lookups happen only on the first bind of
		// each item view.
		StationItemArea area = (StationItemArea) item.getTag(R.id.tag_station_area);
		if (area == null) {
			area = new StationItemArea(item);
			item.setTag(R.id.tag_station_area, area);
		}
		tagView.setTag(R.id.tag_station_data, station);
		// A null listener leaves any listener from an earlier bind of this recycled row in place.
		if (addrClick != null) {
			area.tvAddr.setOnClickListener(addrClick);
		}
		area.setData(station);
		return area;
	}
}
