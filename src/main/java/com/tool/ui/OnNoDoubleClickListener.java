/*
 * Click listener that forwards a click to onNoDoubleClick only when more than MIN_CLICK_TIME
 * milliseconds have passed since the last forwarded click.
 */
package com.tool.ui;

import android.view.View;

import java.util.Calendar;

public abstract  class OnNoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_TIME = 1000;
    private long lastTime;

    @Override
    public void onClick(View v) {
        long cur = Calendar.getInstance().getTimeInMillis();
        // lastTime starts at 0, so the first click passes; a click 1500 ms after a handled one
        // passes, and one exactly 1000 ms after it does not.
        if( cur - lastTime > MIN_CLICK_TIME)
        {
            lastTime = cur;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
