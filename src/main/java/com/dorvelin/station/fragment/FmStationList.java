/*
 * Shows charging stations as a swipeable set of list pages, one page per entry in
 * ChgStationConst.STATION_TITLE, and every page is handed the same backing list chgs. setViewPager
 * builds the comparator, the list pages and the pager first, so the data callbacks always find
 * chgs, mLvs and sort in place. Once the base class reports init done, onInitFinish sends a
 * station-info GET whose result reaches STATION_LIST_LISTENER. That listener refills chgs from the
 * app-wide station map, computes radii from the stored location, sorts, and gives the list to
 * every page. Selecting a page re-sorts using the page index as the sort type.
 */
package com.dorvelin.station.fragment;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapCalcUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsInit;
import com.dorvelin.common.ComparatorStationModel;
import com.dorvelin.constant.ChgStationConst;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.ChgStationMapEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.station.StationItemArea;
import com.dorvelin.station.activity.StationInfoActivity;
import com.dorvelin.user.CollectAndShareCsArea;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.viewpager.ViewPagerIndicator;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 列表显示的 station */
public class FmStationList extends FmAbsInit {

	/**
	 * Shows the STATION_TITLE titles and forwards page changes to the listener set in
	 * setViewPager.
	 */
	private ViewPagerIndicator mIndicator;
	private ViewPager mPager;
	/**
	 * Single comparator whose sort type follows the selected page index, so it starts at type 0 to
	 * match the initial page 0.
	 */
	private ComparatorStationModel sort;
	/**
	 * One list view per title, in title order, so index i in this list is page i of the pager.
	 */
	private List<CommonListView<ChgStationEntity>> mLvs; // view pager 内容
	private Resources resources;
	/**
	 * Created once and then only cleared and refilled in place, so every adapter that was given
	 * this reference keeps pointing at the current data.
	 */
	private List<ChgStationEntity> chgs; // 数据源
	private CommonListView.CommonListViewListener<ChgStationEntity> mLvCommonListener; // 数据处理
	private ChgStationMapEntity.StationListGetHelper mHelper;
	
	private View.OnClickListener CLICK_STATION_ITEM = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ChgStationEntity select = (ChgStationEntity) v.getTag(R.id.tag_station_data);
			StationInfoActivity.startAction(getActivity(), select.getmId());
		}
	};
	
	/**
	 * Both callbacks do the same thing: find the equal entry in chgs, set its collected flag to
	 * the opposite of the passed station's flag, then redraw all pages.
	 */
	private CollectAndShareCsArea.CollectCsListener COLLECT_LISTENER = new CollectAndShareCsArea.CollectCsListener() {
		@Override
		public void onDeleteCsWin(ChgStationEntity station) {
			// contains and indexOf rely on equals; when no entry matches, no flag changes but the
			// pages are still redrawn.
			if (chgs.contains(station)) {
				ChgStationEntity data = chgs.get(chgs.indexOf(station));
				data.setmCollected(!station.ismCollected());
			}
			for(int i = 0; i < mLvs.size(); i++) {
				mLvs.get(i).notifyDataSetChanged();
			}
		}
		
		@Override
		public void onAddCollectWin(ChgStationEntity station) {
			if (chgs.contains(station)) {
				ChgStationEntity data = chgs.get(chgs.indexOf(station));
				data.setmCollected(!station.ismCollected());
			}
			for(int i = 0; i < mLvs.size(); i++) {
				mLvs.get(i).notifyDataSetChanged();
			}
		}
	};
	
	/** 获取站点列表 */
	private VolleyDataListener<ChgStationMapEntity> STATION_LIST_LISTENER = new VolleyDataListener<ChgStationMapEntity>() {
		
		@Override
		public void onDataChanged(ChgStationMapEntity data, VolleyTag tag) {
			// The data argument is not read; the stations come from the map held by MyApp.
			dismissProgressDialog();
			chgs.clear();
			chgs.addAll(MyApp.getChgStations().getMaps().values());
			// 计算覆盖半径
			LatLng loc = (LatLng) MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position, null);
			MapCalcUtil.calcRadius(chgs, loc);
			// 排序
			Collections.sort(chgs, sort);
			for(CommonListView<ChgStationEntity> list : mLvs) {
				list.setListData(chgs);
			}
		}
		
		@Override
		public void onErrorHappend(int errorCode, String errorMsg, VolleyTag tag) {
			// The same error text is shown as a toast and inside every page.
			dismissProgressDialog();
			com.tool.util.T.showLong(MyApp.getContext(), VolleyClient.errorToStr(errorCode, errorMsg));
			for(CommonListView<ChgStationEntity> list : mLvs) {
				list.showErrorMsg(VolleyClient.errorToStr(errorCode, errorMsg), false);
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.view_pager_indicator;
	}

	@Override
	protected void initViews(View v) {
		mIndicator = (ViewPagerIndicator) v.findViewById(R.id.indicator);
		mPager = (ViewPager) v.findViewById(R.id.viewpager);
		
		setViewPager(); // 初始viewpager
		initStationList();// 初始化数据
	}

	private void setViewPager() {
		// The order matters: sort and the list pages must exist before the adapter, because
		// instantiateItem reads mLvs.
		resources = getResources();
		sort = new ComparatorStationModel(0);
		createCommonLists(); // 创建 viewpager 内容
		mPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				// Page count equals the title count, the same count createCommonLists uses, so
				// every position has a prebuilt list.
				return ChgStationConst.STATION_TITLE.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built up front and the view itself serves as the page key, which is
				// why isViewFromObject compares by identity.
				View v = mLvs.get(position);
				container.addView(v);
				return v;
			}
		});
		mIndicator.setTitles(ChgStationConst.STATION_TITLE);
		// Starts on page 0, which matches the comparator's initial type 0.
		mIndicator.setViewPager(mPager, 0);
		mIndicator.setPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page index doubles as the sort type: selecting page 2 sorts chgs with type 2
				// and resets only that page's data.
				sort.setSortType(position); // 设置排序
				Collections.sort(chgs, sort); // 排序
				mLvs.get(position).setListData(chgs);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/** 创建viewpager的内容 */
	private void createCommonLists() {
		mLvs = new ArrayList<CommonListView<ChgStationEntity>>();
		chgs = new ArrayList<ChgStationEntity>();
		chgs.clear();
		createCommonListListener(); // 创建列表 数据适配器
		// Builds one list per title, all sharing the same item listener and chgs, each showing a
		// loading state until data arrives.
		for(int i = 0; i < ChgStationConst.STATION_TITLE.size(); i++) {
			CommonListView<ChgStationEntity> lv = 
					(CommonListView<ChgStationEntity>) LayoutInflater.from(getActivity())
					.inflate(R.layout.list_common, null);
			lv.setListAdapter(R.layout.item_chg_station, chgs, mLvCommonListener);
			mLvs.add(lv);
			lv.showLoading(false);
		}
	}
	
	private void createCommonListListener() {
		// Builds the listener only once, so repeated calls reuse it.
		if (mLvCommonListener == null) {
			mLvCommonListener = new CommonListView.CommonListViewListener<ChgStationEntity>() {
				@Override
				public void convert(ViewHolder holder, ChgStationEntity data) {
					View layout = holder.getConvertView();
					layout.setOnClickListener(StationItemArea.CLICK_STATION_ITEM);
					StationItemArea area = StationItemArea.setListData(layout, layout, data);
					area.setCollectListener(COLLECT_LISTENER);
				}
				
				@Override
				public void refresh() {
					// Pull-to-refresh asks the base class to request MyUrl.INIT_STATIONS.
					requestData(MyUrl.INIT_STATIONS);
				}
			};
		}
	}

	/** 初始化完成后请求站点列表 */
	@Override
	protected void onInitFinish(ChgStationMapEntity t) {
		// Built once around STATION_LIST_LISTENER, so the response goes to onDataChanged or
		// onErrorHappend.
		if (mHelper == null) {
			mHelper = new ChgStationMapEntity.StationListGetHelper(STATION_LIST_LISTENER);
		}
		showProgressDialog(false);
		Map<String, String> maps = new HashMap<String, String>();
		UserEntity user = MyApp.getLoginUser();
		// phoneNum is sent only for a logged-in user; otherwise the request has no parameters.
		if (user != null) { // 用户已经登录
			maps.put("phoneNum", user.getUserId());
		}
		VolleyClient.getInstance(MyApp.getContext())
			.getRequest(MyUrl.GET_STATION_INFO, maps, mHelper);
	}
	
	/** 本页面不添加menu */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
