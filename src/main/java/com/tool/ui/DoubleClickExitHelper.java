/*
 * Lets the user exit only with two presses within two seconds, calling AppManager's AppExit on the
 * second.
 */
package com.tool.ui;

import android.app.Activity;

import com.tool.util.T;

import java.util.Calendar;

/**
 * 双击退出程序辅助类
 *
 */
public class DoubleClickExitHelper {

    private Activity mActivity;
    private long lastTime;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean exit() {
        boolean isExit = true;
        long time = Calendar.getInstance().getTimeInMillis();
        // lastTime starts at 0, so a first press always prompts and returns false.
        if ((Calendar.getInstance().getTimeInMillis() - lastTime) > 2000) {
            T.showShort(mActivity, "再按一次返回退出程序");
            lastTime = time;
            isExit = false;
        } else {
            AppManager.getInstance().AppExit();
            isExit = true;
        }
        return isExit;
    }

}
