/*
 * Stand-in for the Baidu location SDK's location fix (com.baidu.location.BDLocation).
 */
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** accuracy radius in metres: the stand-in's fix is exact */
    public float getRadius() {
        return 0;
    }
}
