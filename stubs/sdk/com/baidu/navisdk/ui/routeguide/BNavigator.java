/*
 * Stand-in for the Baidu navigation SDK's navigator (com.baidu.navisdk.ui.routeguide.BNavigator).
 * No guidance runs: init builds a plain view of the route's start, end and straight distance,
 * drawn in day or night colours by the local hour.
 */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;

import java.util.Calendar;
import java.util.Locale;

public class BNavigator {
    private static final BNavigator INSTANCE = new BNavigator();
    private final BNSubject mDayNightSubject = new BNSubject();
    private final BNDayNightChangedObserver mDayNightObserver = new BNavigator$4(this);
    private LinearLayout mView;

    public static BNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * @param bundle the Bundle BaiduNaviManager.launchNavigator handed to onJumpToNavigator
     * @return the navigator view: start, end and straight distance
     */
    public View init(Activity activity, Bundle bundle) {
        BNaviPoint start = (BNaviPoint) bundle.getSerializable(BaiduNaviManager.KEY_START_POINT);
        BNaviPoint end = (BNaviPoint) bundle.getSerializable(BaiduNaviManager.KEY_END_POINT);
        double distance = DistanceUtil.getDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude()));
        mView = new LinearLayout(activity);
        mView.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        mView.setPadding(pad, pad, pad, pad);
        addLine(activity, "起点: " + describe(start));
        addLine(activity, "终点: " + describe(end));
        addLine(activity, String.format(Locale.CHINA, "直线距离: %.2f 公里", distance / 1000));
        mDayNightSubject.addObserver(mDayNightObserver);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        mDayNightSubject.notifyObservers(1, hour >= 6 && hour < 18 ? 2 : 3, null);
        return mView;
    }

    public void destroy() {
        mDayNightSubject.deleteObserver(mDayNightObserver);
        mView = null;
    }

    private static String describe(BNaviPoint point) {
        return String.format(Locale.CHINA, "%s (%.6f, %.6f)", point.getName(), point.getLatitude(), point.getLongitude());
    }

    private void addLine(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        mView.addView(tv);
    }

    private void setDayMode(boolean day) {
        mView.setBackgroundColor(day ? Color.WHITE : Color.rgb(0x20, 0x20, 0x28));
        for (int i = 0; i < mView.getChildCount(); i++)
            ((TextView) mView.getChildAt(i)).setTextColor(day ? Color.BLACK : Color.LTGRAY);
    }

    static void access$4100(BNavigator navigator, boolean day) {
        navigator.setDayMode(day);
    }
}
