/*
 * Hosts the FmAddManage address list fragment under the title 地址管理 and hands it the launching
 * intent's extras, such as an edited ContactEntity stored under ADDRESS.
 */
package com.dorvelin.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.user.fragment.FmAddManage;
import com.tool.ui.SingleFmActivity;

/**
 * 联系人管理界面
 */
public class AddressManageActivity extends SingleFmActivity {
    public final static int SELECT_ADDRESS = 1;
    public final static String ADDRESS = "address_check";
    private Bundle bundle;

    @Override
    public Fragment createFm() {
        return FmAddManage.getInstance(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected void initViews() {
        setAppbarTitle("地址管理");

        // Set before super.initViews() so that the extras are already in place whenever createFm
        // runs.
        bundle = getIntent().getExtras();
        super.initViews();
    }

}
