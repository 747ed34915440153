/*
 * Shows one charging station on two swipeable pages, its details and its comment list, and offers
 * navigation to it from the app bar. The station id from the Intent feeds both fragments and the
 * navigation lookup. The navi menu item spins first, then reads the position stored in MyApp under
 * Loc_position. If a position exists, it looks up the station in the cached station map and starts
 * navigation from that position to the station.
 */
package com.dorvelin.station.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapCalcUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.constant.ChgStationConst;
import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.station.fragment.FmStationCommentList;
import com.dorvelin.station.fragment.FmStationInfo;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.viewpager.ViewPagerIndicator;

/**
 * 充电站基本信息显示
 */
public class StationInfoActivity extends BaseActivity{
    private ViewPager mPager;
    private ViewPagerIndicator indicator;
    private FragmentStatePagerAdapter mAdapter;
    private int stationId;
    // 切换tab(页面)
    public static final int FM_STATION = 0;
    public static final int FM_COMMENT = 1;

    @Override
    protected void initIntent(Intent data) {
        super.initIntent(data);
        // Reads from getIntent rather than the data parameter and uses -1 when the extra is
        // absent; the value is then passed to both fragments.
        stationId = getIntent().getIntExtra("station_id",-1);
    }

    @Override
    protected void initViews() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // A fixed count of two gives pages 0 and 1, matching FM_STATION and FM_COMMENT.
                return 2;
            }

            @Override
            public Fragment getItem(int pos) {
                return pos == FM_STATION ?
                        FmStationInfo.newInstance(stationId) :
                        FmStationCommentList.newInstance(stationId);
            }
        };
        mPager.setAdapter(mAdapter);
        indicator.setTitles(ChgStationConst.STATION_INFO_TITLE);
        // The pager opens on page 0, the station details.
        indicator.setViewPager(mPager,0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_navi:
                AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        // The null default means no position has been stored yet, which is the
                        // case handled just below.
                        LatLng position = (LatLng) MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position,null);
                        if (position == null){
                            // 未完成定位
                            T.showShort(StationInfoActivity.this,"导航失败,请先完成定位");
                        }else{
                            // 开启百度地图
                            // 转路线的起点和终点
                            ChgStationEntity mDstStation = MyApp.getChgStations().getMaps().get(stationId);
                            MapCalcUtil.startNavi(StationInfoActivity.this,
                                    position,mDstStation);
                        }

                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.station_info,menu);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_info;
    }

    /**
     * Puts the id under "station_id", the key that initIntent reads back.
     */
    public static void startAction(Context c,int stationId){
        Intent intent = new Intent(c,StationInfoActivity.class);
        intent.putExtra("station_id",stationId);
        c.startActivity(intent);
    }
}
