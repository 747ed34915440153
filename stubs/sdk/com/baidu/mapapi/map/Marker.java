/*
 * Stand-in for the Baidu map SDK's marker overlay (com.baidu.mapapi.map.Marker): a point with an
 * icon, shown by the MapView of the BaiduMap that added it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private BaiduMap mMap;
    private final LatLng mPosition;
    private BitmapDescriptor mIcon;
    final int zIndex;

    Marker(BaiduMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.position;
        mIcon = options.icon;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        if (mMap != null)
            mMap.mapView.updateMarker(this);
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeMarker(this);
            mMap = null;
        }
    }
}
