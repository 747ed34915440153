/*
 * Stand-in for the Baidu map SDK's my-location layer settings
 * (com.baidu.mapapi.map.MyLocationConfiguration).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        /** the map centre follows each new location */
        FOLLOWING
    }
}
