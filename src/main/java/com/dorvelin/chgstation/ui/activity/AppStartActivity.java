/*
 * Launch screen that runs full-screen with no title, hosts FmStart, and ignores the back key.
 */
package com.dorvelin.chgstation.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmStart;
import com.tool.ui.SingleFmActivity;

public class AppStartActivity extends SingleFmActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 无标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window feature requests have to come before content is set, so the flags are applied
        // before super.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_no_appbar;
    }

    @Override
    public Fragment createFm() {
        return new FmStart();
    }

    /**
     * 返回键被人为屏蔽.
     */
    @Override
    public void onBackPressed() {

    }
}
