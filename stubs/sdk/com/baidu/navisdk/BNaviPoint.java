/*
 * Stand-in for the Baidu navigation SDK's route point (com.baidu.navisdk.BNaviPoint).
 */
package com.baidu.navisdk;

import java.io.Serializable;

public class BNaviPoint implements Serializable {
    private final double mLongitude;
    private final double mLatitude;
    private final String mName;
    private final CoordinateType mType;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
        mType = type;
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

    public CoordinateType getCoordinateType() {
        return mType;
    }

    public enum CoordinateType {
        BD09_MC
    }
}
