/*
 * Stand-in for the Baidu map SDK's my-location layer settings
 * (com.baidu.mapapi.map.MyLocationConfiguration).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }

    public enum LocationMode {
        /** the map centre follows each new location */
        FOLLOWING
    }
}
