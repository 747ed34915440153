/*
 * Stand-in for the Baidu map SDK's hand-over to the map app (com.baidu.mapapi.navi.BaiduMapNavigation):
 * there is no map app here, so it throws.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        throw new BaiduMapAppNotSupportNaviException("no installed map app supports navigation");
    }
}
