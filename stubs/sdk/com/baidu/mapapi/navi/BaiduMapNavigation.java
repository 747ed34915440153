/*
 * Stand-in for the Baidu map SDK's hand-over to the map app (com.baidu.mapapi.navi.BaiduMapNavigation):
 * starts a map app's navigation when one handles the request, else throws.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location="
                + para.endPoint.latitude + "," + para.endPoint.longitude + "&query=" + Uri.encode(para.endName)));
        if (intent.resolveActivity(context.getPackageManager()) == null)
            throw new BaiduMapAppNotSupportNaviException("no installed map app supports navigation");
        context.startActivity(intent);
        return true;
    }
}
