/*
 * Stand-in for the Baidu map SDK's navigation request (com.baidu.mapapi.navi.NaviParaOption).
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    /**
     * This stub ignores every point and name it is given, unlike the Baidu SDK, which keeps them
     * for the navigation request.
     */
    public NaviParaOption startPoint(LatLng point) {
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        return this;
    }

    public NaviParaOption startName(String name) {
        return this;
    }

    public NaviParaOption endName(String name) {
        return this;
    }
}
