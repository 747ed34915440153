/*
 * Single-fragment screen that shows an FmWeb page for the "extra_url" intent extra under the
 * normal app-bar layout. Back is offered to that fragment before the activity closes.
 */
package com.dorvelin.chgstation.ui.activity;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmWeb;
import com.tool.ui.BaseFragment;
import com.tool.ui.SingleFmActivity;

public class WebActivity extends SingleFmActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    /**
     * A non-empty "extra_title" replaces the default title; a null or empty one leaves the title
     * from getAppbarTitle.
     */
    @Override
    public Fragment createFm() {
        String url = getIntent().getStringExtra("extra_url");
        String title = getIntent().getStringExtra("extra_title");
        if(!TextUtils.isEmpty(title)) {
            setAppbarTitle(title);
        }
        return FmWeb.newInstance(url);
    }

    @Override
    protected String getAppbarTitle() {
        return "新闻资讯";
    }

    @Override
    public void onBackPressed() {
        // The fragment is looked up in R.id.fmCan and cast to BaseFragment. The activity only
        // backs out when no fragment is there or the fragment does not consume Back.
        BaseFragment fm = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.fmCan);
        if(fm == null || !fm.onBackPressed())
            super.onBackPressed();
    }
}
