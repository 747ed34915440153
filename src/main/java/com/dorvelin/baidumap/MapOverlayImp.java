/*
 * Draws charging-station markers on a BaiduMap and tracks which one is selected. initMapOverlay
 * must run first, because it creates the marker-to-station map, loads the normal and selected
 * icons and registers the click listener. showMapOverlay then adds one marker per station and
 * passes the position and callback to that listener. The selected marker is kept in clickMarker,
 * which the click handler, setMarkerClick and clickMarkerNormol share. clearMapOverlay removes the
 * markers and, on destroy, releases the icons.
 */
package com.dorvelin.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.constant.ChgStationConst;
import com.dorvelin.entity.ChgStationEntity;

import java.util.HashMap;
import java.util.Map;

final class MapOverlayImp {

    private static final String TAG = MapOverlayImp.class.getSimpleName();

    private BaiduMap mBaiduMap;

    public MapOverlayImp(BaiduMap mBaiduMap) {
        super();
        this.mBaiduMap = mBaiduMap;
    }

    /* ================================变量区============================================*/
    private BitmapDescriptor normalDescriptor, clickDescriptor;
    private Marker clickMarker;

    private MyOnMarkerClickListener markerClickListener;

    /**
     * Filled by showMapOverlay and read by the click handler and setMarkerClick to find the
     * station behind a marker.
     */
    private Map<Marker, ChgStationEntity> datas;
    /* ================================方法区================================================*/
    public void initMapOverlay() {
        datas = new HashMap<>();

        normalDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.small_marker);
        clickDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_selected);

        markerClickListener = new MyOnMarkerClickListener();
        mBaiduMap.setOnMarkerClickListener(markerClickListener);

    }




    /**
     * A null listener throws before any marker is touched. A null pos shows every station;
     * otherwise the station map goes through MapCalcUtil.getNearbyStation with pos and 50000.0.
     */
    public void showMapOverlay(LatLng pos,
                               MapGather.BaiduOverlayListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("MapOverlayListener不能为空");
        }
        Map<Integer, ChgStationEntity> stationMaps;

        if (pos == null) {
            stationMaps = MyApp.getChgStations().getMaps();
        } else {
            stationMaps = MapCalcUtil.getNearbyStation(
                    MyApp.getChgStations().getMaps(), pos, ChgStationConst.BAIDU_SEEK_RADIUS);
        }
        // Clearing only forgets the old markers. Taking them off the map is done by
        // clearMapOverlay.
        datas.clear();
        for (ChgStationEntity model : stationMaps.values()) {
            // LatLng takes latitude first, so mY is the latitude and mX the longitude. Every
            // station marker gets z index 13.
            Marker marker = addMarker(new LatLng(model.getmY(), model.getmX()),
                    normalDescriptor, 13);
            // addMarker returns null when normalDescriptor is null, for example after
            // clearMapOverlay(true). Such stations get no entry and cannot be clicked through
            // datas.
            if (marker != null) {
                datas.put(marker, model);
            }
        }
        // Clicks report this pos, which may be null when all stations are shown.
        markerClickListener.setListener(pos, listener);
    }

    /**
     * Puts the normal icon back on the last selected marker. clickMarker still points at it
     * afterwards.
     */
    public void clickMarkerNormol() {
        clickMarker.setIcon(normalDescriptor);
    }

    public void setOverlaySelected(Marker marker) {
        marker.setIcon(clickDescriptor);
    }

    private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        private MapGather.BaiduOverlayListener listener;
        private LatLng position;

        public void setListener(LatLng position, MapGather.BaiduOverlayListener listener) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (listener == null) {
                throw new UnsupportedOperationException("MyOnMarkerClickListener类的BaiduOverlayListener监听器不能为空");
            }
            // The clicked marker is set to the selected icon first. The previous one is restored
            // only when it is a different marker, so clicking the selected marker again keeps it
            // selected.
            marker.setIcon(clickDescriptor);

            if (clickMarker != null && marker != clickMarker) {
                clickMarker.setIcon(normalDescriptor);
            }
            clickMarker = marker;

            // This is null if the marker was not added by showMapOverlay, and the listener then
            // receives a null model.
            ChgStationEntity model = datas.get(marker);
            listener.onMarkerClick(position, model);
            // Returning true tells the map that this click is consumed.
            return true;
        }

    }

    /**
     * The marker keys stay in datas after removal. When isDestory is true, both icons are recycled
     * and nulled, and the null check on normalDescriptor makes a second destroy call skip
     * recycling.
     */
    public void clearMapOverlay(boolean isDestory) {
        for (Marker marker : datas.keySet()) {
            marker.remove();
        }
        if (isDestory && normalDescriptor != null) {
            normalDescriptor.recycle();
            clickDescriptor.recycle();

            normalDescriptor = null;
            clickDescriptor = null;
        }
    }

    /**
     * Returns null without touching the map when bitmap is null.
     */
    private Marker addMarker(LatLng point, BitmapDescriptor bitmap, int zIndex) {
        Marker marker = null;
        if (bitmap != null) {
            OverlayOptions oo = new MarkerOptions().position(point).icon(bitmap)
                    .zIndex(zIndex);
            marker = (Marker) mBaiduMap.addOverlay(oo);
        }
        return marker;
    }

    /**
     * Centers the map on the station when mBaiduMap is set, then scans for the first marker whose
     * station equals the given one and gives it the selected icon. The previous clickMarker's icon
     * is not reset here.
     */
    public void setMarkerClick(ChgStationEntity station) {
        if (station != null) {
            LatLng pos = new LatLng(station.getmY(), station.getmX());
            if (mBaiduMap != null) {
                MapStatus mMapStatus = new MapStatus.Builder().target(pos).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }
            for (Marker marker : datas.keySet()) {
                if (station.equals(datas.get(marker))) {
                    clickMarker = marker;
                    clickMarker.setIcon(clickDescriptor);
                    break;
                }
            }
        }
    }

}
