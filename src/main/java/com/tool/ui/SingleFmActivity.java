/*
 * Base activity that shows a single fragment in the fmCan container of a shared layout, creating
 * it through createFm only when none is attached yet. It lets that fragment handle the back press
 * before the activity does.
 */
package com.tool.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvelin.chgstation.R;

public abstract class SingleFmActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_width_appbar;
    }

    @Override
    protected void initViews() {
        FragmentManager fmManager = this.getSupportFragmentManager();
        Fragment fm = fmManager.findFragmentById(R.id.fmCan);
        // When the activity is recreated, the FragmentManager has already restored the fragment,
        // so this check keeps it from being added twice.
        if(fm == null) {
            fm = createFm();
            fmManager.beginTransaction()
                    .add(R.id.fmCan, fm)
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fmManager = this.getSupportFragmentManager();
        Fragment fm = fmManager.findFragmentById(R.id.fmCan);
        if(fm != null && fm instanceof BaseFragment) {
            BaseFragment bFm = (BaseFragment) fm;
            // A true result means the fragment handled the back press, so the activity does not
            // close or pop.
            if(bFm.onBackPressed())
            {
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * 创建fragment
     * @return
     */
    public abstract Fragment createFm();

}
