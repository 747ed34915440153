/*
 * Shows the user's collected charging stations in a single FmStationCollect fragment and tells the
 * main screen which tab to mark. On setup it broadcasts FM_NONE through BroadCastUtil, and on the
 * back key it broadcasts FM_MAP, so leaving this way returns the main tab to the map.
 */
package com.dorvelin.station.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.station.fragment.FmStationCollect;
import com.tool.ui.SingleFmActivity;

/**
 * 用户收藏的充电站显示
 */
public class StationCollectActivity extends SingleFmActivity {

    @Override
    protected void initViews() {
        super.initViews();
        BroadCastUtil.setMainTab(this,MainActivity.FM_NONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the back-key path sends FM_MAP here; within this class, finishing the screen any
        // other way leaves the tab at FM_NONE.
        BroadCastUtil.setMainTab(this,MainActivity.FM_MAP);
    }

    @Override
    public Fragment createFm() {
        return new FmStationCollect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "我的充电站";
    }


}
