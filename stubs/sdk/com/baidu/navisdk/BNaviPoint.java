/*
 * Stand-in for the Baidu navigation SDK's route point (com.baidu.navisdk.BNaviPoint).
 */
package com.baidu.navisdk;

import java.io.Serializable;

public class BNaviPoint implements Serializable {
    private final double mLongitude;
    private final double mLatitude;
    private final String mName;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }

    public enum CoordinateType {
        BD09_MC
    }
}
