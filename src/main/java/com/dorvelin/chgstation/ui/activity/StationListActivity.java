/*
 * Single-fragment screen that shows FmStationList under the normal app-bar layout, titled charging
 * station list; MainActivity opens it when a set-fm broadcast asks for FM_STATION_LIST.
 */
package com.dorvelin.chgstation.ui.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.station.fragment.FmStationList;
import com.tool.ui.SingleFmActivity;

public class StationListActivity extends SingleFmActivity {
    @Override
    public Fragment createFm() {
        return new FmStationList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "充电站列表";
    }
}
