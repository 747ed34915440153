/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). The device is
 * where the settings chgstation.lat / chgstation.lng (default Shenzhen) say; after start() and each
 * requestLocation() the fix reaches the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Runnable mDeliver = this::deliver;
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    /** The fix does not depend on the options. */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        mHandler.post(mDeliver);
    }

    /**
     * @return 0: a fix is on its way
     */
    public int requestLocation() {
        mHandler.post(mDeliver);
        return 0;
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    private void deliver() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("chgstation.lat", "22.5431")));
        location.setLongitude(Double.parseDouble(System.getProperty("chgstation.lng", "114.0579")));
        for (BDLocationListener listener : new ArrayList<>(mListeners))
            listener.onReceiveLocation(location);
    }
}
