/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): keeps the
 * application context that BitmapDescriptorFactory loads icons with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
