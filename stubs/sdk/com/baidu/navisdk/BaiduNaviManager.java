/*
 * Stand-in for the Baidu navigation SDK's entry point (com.baidu.navisdk.BaiduNaviManager). The
 * engine starts at once; launching hands the listener a Bundle with the two points
 * (KEY_START_POINT, KEY_END_POINT: BNaviPoint), which BNavigator.init turns into a view.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
    public static final String KEY_START_POINT = "bnav_start_point";
    public static final String KEY_END_POINT = "bnav_end_point";
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
                           LBSAuthManagerListener authListener) {
        authListener.onAuthResult(0, "");
        listener.engineInitStart();
        listener.engineInitSuccess();
    }

    public void launchNavigator(Activity activity, BNaviPoint startPoint, BNaviPoint endPoint, int calcMode,
                                boolean isGPSNav, int naviMode, OnStartNavigationListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_START_POINT, startPoint);
        bundle.putSerializable(KEY_END_POINT, endPoint);
        listener.onJumpToNavigator(bundle);
    }

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle bundle);

        void onJumpToDownloader();
    }
}
