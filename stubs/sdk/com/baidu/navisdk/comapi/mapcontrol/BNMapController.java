/*
 * Stand-in for the Baidu navigation SDK's map controller
 * (com.baidu.navisdk.comapi.mapcontrol.BNMapController): keeps the map style mode.
 */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();
    private int mStyleMode;

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public int getStyleMode() {
        return mStyleMode;
    }

    public void setStyleMode(int mode) {
        mStyleMode = mode;
    }
}
