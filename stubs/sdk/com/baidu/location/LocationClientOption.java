/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption):
 * the stand-in's fix does not depend on them.
 */
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
