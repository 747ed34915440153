/*
 * Wraps the Baidu navigation SDK for one Activity. initNavi starts the engine with the SD card
 * path and two listeners. The engine listener records success in a volatile flag, and that flag
 * only stops repeated initNavi calls. The auth listener shows a toast when the key check fails.
 * startNavi builds the start and end points in BD09_MC coordinates and asks the SDK to launch the
 * navigator. When the SDK calls back, it opens the given activity class with the SDK's bundle.
 */
package com.dorvelin.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.dorvelin.entity.ChgStationEntity;
import com.tool.util.L;
import com.tool.util.SDCardUtil;
import com.tool.util.T;

import java.io.File;

public class MapNavi {


    private Activity mActivity;

    /**
     * Written only by engineInitSuccess. It is volatile so that a write from whichever thread the
     * SDK calls back on is seen by later initNavi calls.
     */
    private volatile boolean mIsEngineInitSuccess = false;

    private MapNavi(Activity activity){
        this.mActivity = activity;
    }

    public static MapNavi newInstance(Activity activity){
        return new MapNavi(activity);
    }


    /**
     * Once success has been reported this does nothing. While an init is still pending, or after
     * engineInitFail, another call starts initEngine again.
     */
    public void initNavi() {
        if ( !mIsEngineInitSuccess ){
            File file = new File(SDCardUtil.getPath());
            String sdcardPath = file.toString();
            BaiduNaviManager.getInstance().initEngine(mActivity, sdcardPath, mNaviEngineInitListener, lbsListener);
        }
    }

    private LBSAuthManagerListener lbsListener = new LBSAuthManagerListener() {
        @Override
        public void onAuthResult(int status, String msg) {
            // Any nonzero status counts as a failed key check. A successful check stays silent.
            if ( status != 0 ){//鉴权失败
                String str = "导航时key校验失败, " + msg;
                T.showShort(mActivity, str);
            }
        }
    };

    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
            L.d("MapNavi", "导航初始化回调成功");
        }

        public void engineInitStart() {}

        public void engineInitFail() {
            L.d("MapNavi", "导航初始化回调失败");
        }
    };






    /**
     * The station's mX is used as longitude and mY as latitude, the same order MapOverlayImp uses
     * when it builds LatLng(mY, mX). The method always returns true, because the launch result
     * arrives later through the listener.
     */
    public boolean startNavi(LatLng startPos, final ChgStationEntity model, final Class activityClass) {

        BNaviPoint startPoint = new BNaviPoint(startPos.longitude, startPos.latitude, "..", BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint endPoint = new BNaviPoint(model.getmX(), model.getmY(), model.getmAddr(), BNaviPoint.CoordinateType.BD09_MC);

        BaiduNaviManager.getInstance().launchNavigator(mActivity, startPoint, endPoint, 2, true,
                1, new BaiduNaviManager.OnStartNavigationListener() {
            @Override
            public void onJumpToNavigator(Bundle bundle) {
                // The SDK's bundle is copied into the intent extras so that activityClass receives
                // it when it starts.
                Intent intent = new Intent(mActivity, activityClass);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }

            // A request to jump to the downloader is ignored.
            @Override
            public void onJumpToDownloader() {
            }
        });

        return true;
    }

}
