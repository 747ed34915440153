/*
 * Opens a screen listing the comments for one charging station. startActivity stores the station
 * id in the Intent, and createFm reads it back to build FmStationCommentList.
 */
package com.dorvelin.station.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.station.fragment.FmStationCommentList;
import com.tool.ui.SingleFmActivity;

/**
 * 查看充电站评论列表
 */
public class StationCommentListActivity extends SingleFmActivity{

    public static void startActivity(Activity activity,int stationId){
        Intent intent = new Intent(activity,StationCommentListActivity.class);
        intent.putExtra("station_id",stationId);
        activity.startActivity(intent);
    }
    @Override
    public Fragment createFm() {
        // 充电站Id
        int stationId = getIntent().getIntExtra("station_id",0);
        return FmStationCommentList.newInstance(stationId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }


    @Override
    protected String getAppbarTitle() {
        return "查看评论";
    }
}
