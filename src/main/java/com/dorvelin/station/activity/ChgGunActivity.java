/*
 * Opens a charging-gun screen and hands it the payment parameters, the gun and a charge-type flag
 * from the caller. startAction packs these three values into one Bundle under fixed keys. createFm
 * passes that same extras Bundle unchanged to FmChgGun.newInstance, so the keys used here must
 * match the ones the fragment reads.
 */
package com.dorvelin.station.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.entity.ChgGunEntity;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.station.fragment.FmChgGun;
import com.tool.ui.SingleFmActivity;

/**
 * 充电枪
 */
public class ChgGunActivity extends SingleFmActivity{
    public static void startAction(Activity context, ChgPayEntity mChgParams, ChgGunEntity gun,
                                   boolean chgType){
        Intent intent = new Intent(context,ChgGunActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("charge_entity",mChgParams);
        bundle.putBoolean("charge_type",chgType);
        bundle.putSerializable("gun_entity",gun);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    public Fragment createFm() {
        // getExtras returns the Bundle built in startAction; if the activity is started by an
        // Intent with no extras, this is null and null is passed on to the fragment.
        Bundle bundle = getIntent().getExtras();
        return FmChgGun.newInstance(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected String getAppbarTitle() {
        return "我的充电";
    }

}
