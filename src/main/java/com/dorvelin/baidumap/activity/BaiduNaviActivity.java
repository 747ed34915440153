/*
 * Shows FmBaiduNavi in a single-fragment screen titled "导航" and hands it the extras of the intent
 * that started this activity. Back presses go to the fragment in R.id.fmCan.
 */
package com.dorvelin.baidumap.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.baidumap.fragment.FmBaiduNavi;
import com.dorvelin.chgstation.R;
import com.tool.ui.BaseFragment;
import com.tool.ui.SingleFmActivity;

public class BaiduNaviActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        return FmBaiduNavi.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getAppbarTitle() {
        return "导航";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }


    /**
     * super.onBackPressed is never called, so when no fragment is found, back does nothing here.
     * The cast assumes the fragment is a BaseFragment.
     */
    @Override
    public void onBackPressed() {
        BaseFragment curFm = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.fmCan);
        if ( curFm != null ){
            curFm.onBackPressed();
        }
    }
}
