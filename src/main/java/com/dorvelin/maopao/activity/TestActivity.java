/*
 * Hosts an FmText fragment in the normal app-bar layout, with no intent input.
 */
package com.dorvelin.maopao.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.maopao.fragment.FmText;
import com.tool.ui.SingleFmActivity;

public class TestActivity extends SingleFmActivity {
    @Override
    public Fragment createFm() {
        return new FmText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }
}
