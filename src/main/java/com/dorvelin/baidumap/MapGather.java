/*
 * Single entry point to a map view. On first construction it hides the zoom controls, zooms to 15,
 * and builds a location helper and an overlay helper on the view's BaiduMap, then forwards calls
 * to them. Callers need initLoc before startLoc or stopLoc, initOverlay before showOverlay, and
 * onDestory to tear both helpers down.
 */
package com.dorvelin.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorvelin.entity.ChgStationEntity;

/**
 * Title: 百度地图集合接口
 */
public final class MapGather {
    private static volatile MapGather mapGather = null;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MapLocationImp locImp;
    private MapOverlayImp overlayImp;

    /**
     * Double-checked creation on the volatile field, locking on MapLocationImp.class. Once an
     * instance exists, later calls return it and ignore their MapView argument until onDestory
     * clears the field.
     */
    public static MapGather getInstance(MapView mMapView) {
        if (mapGather == null) {
            synchronized (MapLocationImp.class) {
                if (mapGather == null)
                    mapGather = new MapGather(mMapView);
            }
        }
        return mapGather;
    }

    private MapGather(MapView mMapView) {
        this.mMapView = mMapView;
        mBaiduMap = this.mMapView.getMap();
        locImp = new MapLocationImp(mBaiduMap);
        overlayImp = new MapOverlayImp(mBaiduMap);
        initBaiduMap();
    }

    private void initBaiduMap() {
        mMapView.showZoomControls(false);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
    }

    public void setPosition(LatLng position) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
    }

    /**
     * 初始化定位mapLoc
     */
    public void initLoc() {
        locImp.initLocation();
    }

    /**
     * 开始定位
     */
    public void startLoc(BaiduLocListener listener) {
        locImp.startLocation(listener);
    }

    /**
     * 停止定位
     */
    public void stopLoc() {
        locImp.stopLocation();
    }

    /**
     * 初始化overlay
     */
    public void initOverlay() {
        overlayImp.initMapOverlay();
    }

    /**
     * 显示
     *
     * @param center 中心点坐标
     */
    public void showOverlay(LatLng center, BaiduOverlayListener listener) {
        // Calls clearMapOverlay(false) before showing new overlays, so each call starts from
        // cleared overlays.
        clearOverlay();
        overlayImp.showMapOverlay(center, listener);
    }

    public void setOverlayClick(ChgStationEntity station) {
        overlayImp.setMarkerClick(station);
    }

    public void clickMarkerNormol() {
        overlayImp.clickMarkerNormol();
    }

    /**
     * 清除先前的overlay
     */
    private void clearOverlay() {
        overlayImp.clearMapOverlay(false);
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onDestory() {
        if (locImp != null)
            locImp.destroyLocation();
        if (overlayImp != null)
            overlayImp.clearMapOverlay(true);
        // Clearing the field lets the next getInstance build a fresh instance for a new MapView.
        mapGather = null;
    }

    public interface BaiduLocListener {
        void onLocFinish(LatLng position);

        void onLocFail();
    }

    public interface BaiduOverlayListener {
        void onMarkerClick(LatLng position, ChgStationEntity station);
    }
}
