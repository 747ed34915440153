/*
 * Shows one maopao in detail by hosting FmMaopaoDetail in the normal app-bar layout. The entity is
 * taken from the "extra_maopao" intent extra.
 */
package com.dorvelin.maopao.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.entity.Maopao;
import com.dorvelin.maopao.fragment.FmMaopaoDetail;
import com.tool.ui.SingleFmActivity;

public class MaopaoDetailActivity extends SingleFmActivity {
    @Override
    public Fragment createFm() {
        // If the extra is absent, null is passed on to newInstance.
        Maopao.MaopaoEntity maopao = (Maopao.MaopaoEntity) getIntent().getSerializableExtra("extra_maopao");
        return FmMaopaoDetail.newInstance(maopao);
    }

    @Override
    protected String getAppbarTitle() {
        return "冒泡详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }
}
