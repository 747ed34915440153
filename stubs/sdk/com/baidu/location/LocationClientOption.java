/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption).
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean mOpenGps;
    private String mCoorType = "gcj02";
    private LocationMode mLocationMode;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
