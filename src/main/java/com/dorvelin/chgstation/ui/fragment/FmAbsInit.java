/*
 * Base for screens that need the full charging-station map before they can work. requestData first
 * uses the map held in MyApp if it is non-empty, then the cache, then the network. Whichever
 * source answers, onDataChanged stores the map in MyApp (and also caches it when it came from the
 * network) and passes it to onInitFinish. An empty map is turned into a no-data error shown as a
 * toast.
 */
package com.dorvelin.chgstation.ui.fragment;

import com.dorvelin.app.MyApp;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.ChgStationMapEntity;
import com.dorvelin.http.MyUrl;
import com.tool.ui.BaseCacheFragment;
import com.tool.ui.CacheFace;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.Map;

/**
 * 初始化充电站列表的Fragment基类
 *
 */
public abstract class FmAbsInit extends BaseCacheFragment implements
		VolleyDataListener<ChgStationMapEntity> {
	private ChgStationMapEntity.StationListInitHelper mHelper;

	@Override
	protected void initDatasBackground() {
		// Runs in the background init step that needBackgroundInit turns on; the returned user is
		// not kept here.
		MyApp.getLoginUser();
	}

	@Override
	protected boolean needBackgroundInit() {
		return true;
	}

	@Override
	public final void onDataChanged(ChgStationMapEntity data, VolleyTag tag) {
		dismissProgressDialog();
		if(data.getMaps().size() == 0){
			onErrorHappend(VolleyClient.ERROR_CODE_NODATA, "没有数据", null);
		}else{
			// 1: 内存, 2: 缓存, 3: 网络
			switch (mDataFrom) {
			case DATA_FROM_CACHE:
				MyApp.setChgStations(data);
				break;
			case DATA_FROM_NETWORK:
				saveCache(data);
				MyApp.setChgStations(data);
				break;
			default:
				break;
			}
			onInitFinish(data);
		}
	}

	@Override
	public void onErrorHappend(int code, String msg, VolleyTag tag) {
		dismissProgressDialog();
		T.showLong(getActivity(), VolleyClient.errorToStr(code, msg));
	}

	@Override
	protected void onReadCacheFinish(CacheFace cache) {
		if (cache == null) {
			requestData(MyUrl.INIT_STATIONS);
		} else if (cache instanceof ChgStationMapEntity) {
			// Marking the source before the callback makes onDataChanged copy the map into MyApp
			// without writing it back to the cache.
			mDataFrom = DATA_FROM_CACHE;
			onDataChanged((ChgStationMapEntity) cache, null);
		}
	}

	@Override
	protected final void requestDataFromNetwork(String strUrl) {
		mDataFrom = DATA_FROM_NETWORK;
		showProgressDialog(false);

		if(mHelper == null){
			mHelper = new ChgStationMapEntity.StationListInitHelper(this);
		}
		VolleyClient.getInstance(MyApp.getContext()).getRequest(strUrl, mHelper);
	}

	@Override
	protected final void requestData(String strUrl, Map<String, String> param,
			boolean autoRefresh) {
		Map<Integer, ChgStationEntity> maps = MyApp.getChgStations().getMaps();
		// A non-empty map already in memory answers at once with source RAM, skipping both cache
		// and network; onDataChanged then neither stores nor caches it again.
		if (maps.size() > 0) {
			mDataFrom = DATA_FROM_RAM;
			onDataChanged(MyApp.getChgStations(), null);
		} else {
			super.requestData(strUrl, param, autoRefresh);
		}
	}

	protected void initStationList() {
		requestData(MyUrl.INIT_STATIONS);
	}
	
	@Override
	protected long getWifiCacheTime() {
		// Overrides the base class's cache times, giving a smaller value for the Wi-Fi case (3600)
		// than for the general one (86400).
		return 3600L;
	}

	@Override
	protected long getCacheTime() {
		return 86400L;
	}

	protected abstract void onInitFinish(ChgStationMapEntity data);
}
