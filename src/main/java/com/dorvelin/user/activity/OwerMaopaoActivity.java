/*
 * Shows one user's own bubble posts in a single-fragment screen. initViews reads the user from the
 * "extra_maopao_zhe" extra and titles the bar with the user's name. Only when a user is present
 * does it call super.initViews, which leads to createFm building the list fragment for that user.
 */
package com.dorvelin.user.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.maopao.fragment.FmMaopaoList;
import com.tool.ui.SingleFmActivity;

/**
 * 自己的冒泡
 */
public class OwerMaopaoActivity extends SingleFmActivity {
    private UserEntity userEntity;

    @Override
    public Fragment createFm() {
        return FmMaopaoList.newInstance(3, userEntity);
    }

    @Override
    protected void initViews() {
        userEntity = (UserEntity) getIntent().getExtras().getSerializable("extra_maopao_zhe");
        // With no user in the extra, the title is not set and the base initViews is skipped.
        if (userEntity != null) {
            setAppbarTitle(userEntity.getUserName() + "冒泡");
            super.initViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }
}
