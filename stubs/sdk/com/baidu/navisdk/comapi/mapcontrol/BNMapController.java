/*
 * Stand-in for the Baidu navigation SDK's map controller
 * (com.baidu.navisdk.comapi.mapcontrol.BNMapController): there is no map to restyle.
 */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setStyleMode(int mode) {
    }
}
