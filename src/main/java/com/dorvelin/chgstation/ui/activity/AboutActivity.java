/*
 * Hosts FmAbout as the single fragment inside the layout that has an app bar, and gives that bar a
 * fixed title.
 */
package com.dorvelin.chgstation.ui.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbout;
import com.tool.ui.SingleFmActivity;

public class AboutActivity extends SingleFmActivity {

    @Override
    public Fragment createFm() {
        return new FmAbout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "关于软件";
    }
}
