/*
 * Hosts FmStationSearch in a single-fragment screen for station search.
 */
package com.dorvelin.station.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.station.fragment.FmStationSearch;
import com.tool.ui.SingleFmActivity;

/**
 * 充电站搜索
 */
public class StationSearchActivity extends SingleFmActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    public Fragment createFm() {
        return new FmStationSearch();
    }

    @Override
    protected String getAppbarTitle() {
        return "搜索充电站";
    }

    @Override
    public void onBackPressed() {
        // Unlike StationCollectActivity, nothing is broadcast on setup, so only leaving with the
        // back key changes the main tab, sending FM_MAP.
        super.onBackPressed();
        BroadCastUtil.setMainTab(this,MainActivity.FM_MAP);
    }
}
