/*
 * Runs the Baidu location client for one BaiduMap and shows its results on the map's my-location
 * layer. initLocation builds the client and registers one callback object. startLocation sets who
 * is told of each fix, and the callback pushes each fix to the map before passing it on as a
 * LatLng. destroyLocation stops the client and turns the layer off.
 */
package com.dorvelin.baidumap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.MyApp;

/**
 * 具体定位实现类
 */
final class MapLocationImp {
    private static final String TAG = MapLocationImp.class.getSimpleName();
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationListener mListener;

    public MapLocationImp(BaiduMap mBaiduMap) {
        this.mBaiduMap = mBaiduMap;
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationConfiguration conf = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null);
        mBaiduMap.setMyLocationConfigeration(conf); // 设置定位图层图标样式
        mLocClient = new LocationClient(MyApp.getContext());  // 定位客户端
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        mListener = new MyLocationListener();
        mLocClient.registerLocationListener(mListener);
    }

    /**
     * 开始定位
     */
    public void startLocation(MapGather.BaiduLocListener listener) {
        // Before initLocation, mLocClient is null and this does nothing, so no callback ever
        // fires. The listener is replaced on each call, so only the latest caller gets results.
        // The first call starts the client; later calls ask the running client for a new fix.
        if (mLocClient != null) {
            mListener.setListener(listener);
            if (!mLocClient.isStarted())
                mLocClient.start();
            else
                mLocClient.requestLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Unlike destroyLocation, this has no null check, so initLocation must have run first.
        mLocClient.stop();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (mLocClient != null)
            mLocClient.stop();  // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
    }

    /**
     * 定位回调类
     */
    private class MyLocationListener implements BDLocationListener {
        private MapGather.BaiduLocListener listener;

        public void setListener(MapGather.BaiduLocListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiveLocation(BDLocation loc) {
            // A null fix is reported through onLocFail and leaves the map unchanged.
            if (loc == null) {
                if (listener != null)
                    listener.onLocFail();
            } else {
                double yLoc = loc.getLatitude();
                double xLoc = loc.getLongitude();
                LatLng position = new LatLng(yLoc, xLoc);
                // 此处设置开发者获取到的方向信息，顺时针0-360
                MyLocationData data = new MyLocationData.Builder().accuracy(loc.getRadius())
                        .direction(100).latitude(yLoc).longitude(xLoc).build();
                // The map's location layer is updated before the listener runs, so the map already
                // shows the new fix when onLocFinish arrives.
                mBaiduMap.setMyLocationData(data);
                if (listener != null)
                    listener.onLocFinish(position);
            }
        }
    }
}
