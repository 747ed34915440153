/*
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap): holds the
 * markers, the map status (centre, zoom) and the my-location data of one MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView mapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private OnMarkerClickListener mMarkerClickListener;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mLocationConfig;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Only markers are drawn here: the options must be MarkerOptions. */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(this, (MarkerOptions) options);
        mMarkers.add(marker);
        mapView.addMarker(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers))
            marker.remove();
    }

    void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        mapView.removeMarker(marker);
    }

    void onMarkerTapped(Marker marker) {
        if (mMarkerClickListener != null)
            mMarkerClickListener.onMarkerClick(marker);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
        mapView.requestLayout();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfig = configuration;
    }

    /** With the location layer on and in FOLLOWING mode, the centre moves to the location. */
    public void setMyLocationData(MyLocationData data) {
        if (mMyLocationEnabled && mLocationConfig != null
                && mLocationConfig.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING)
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
