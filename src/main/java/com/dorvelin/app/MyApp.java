/*
 * Holds state for the whole process: a static reference to itself for context access, the current
 * charging-station map, the logged-in user cached over AppConfig's stored copy, and a small store
 * of objects keyed by KeyEnum. Static accessors synchronize on the class object, while the
 * keyed-store methods synchronize on the instance. onCreate must run before any static accessor,
 * since each one reads the static app field.
 */
package com.dorvelin.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.dorvelin.entity.ChgStationMapEntity;
import com.dorvelin.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class MyApp extends Application {
    private static final String TAG = MyApp.class.getSimpleName();
    private static MyApp app = null;
    private Map<KeyEnum, Object> globalDataMap = null;
    public static final String STATION_FILE_NAME = "stations_inf";
    private ChgStationMapEntity chgStations = null;

    private UserEntity mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only once here; onTerminate clears it again.
        if (app == null)
            app = this;
        globalDataMap = new HashMap<KeyEnum, Object>();
        chgStations = new ChgStationMapEntity();

        SDKInitializer.initialize(getApplicationContext());
        // JPush starts on a separate thread, while the map SDK above starts on the main thread
        // inside onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JPushInterface.init(getApplicationContext());
            }
        }).start();
    }

    public static MyApp getApp() {
        return app;
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }

    public static synchronized ChgStationMapEntity getChgStations() {
        return app.chgStations;
    }

    public static synchronized void setChgStations(ChgStationMapEntity chgStations) {
        app.chgStations = chgStations;
    }

    public static synchronized UserEntity getLoginUser() {
        // Reloads the user from preferences on every call and overwrites the cache, so a stored
        // user replaces any user set only with setUser.
        MyApp.getApp().mUser = AppConfig.getInstance().getUser();
        return MyApp.getApp().mUser;
    }

    public static synchronized void setUser(UserEntity mUser) {
        MyApp.getApp().mUser = mUser;
    }

    public static synchronized void saveUser(UserEntity mUser) {
        // The cache is updated first and then persisted. The cache keeps the new user even if
        // AppConfig.saveUser returns false.
        setUser(mUser);
        AppConfig.getInstance().saveUser(mUser);
    }

    public static synchronized void deleteUser() {
        MyApp.getApp().mUser = null;
        AppConfig.getInstance().deleteUser();
    }

    /**
     * Compares against the cached user only, which stays null until setUser, saveUser or getLoginUser
     * fills it.
     */
    public static boolean isMe(UserEntity user) {
        if (null == user || null == MyApp.getApp().mUser)
            return false;
        else
            return user.getUserId().equals(MyApp.getApp().mUser.getUserId());
    }

    @Override
    public void onTerminate() {
        clearData();
        chgStations.getMaps().clear();
        app = null;
        super.onTerminate();
    }

    /**
     * 定义需要进行存储信息
     */
    public static enum KeyEnum {
        Loc_position
        // 定位坐标点
    }

    /**
     * 存储数据
     *
     * @param key  存储关键字
     * @param data 数据
     */
    public synchronized void saveData(KeyEnum key, Object data) {
        globalDataMap.put(key, data);
    }

    /**
     * @param key     读取代码
     * @param defData 没有数据时默认返回数据
     */
    public synchronized Object loadData(KeyEnum key, Object defData) {
        // Uses containsKey rather than a null check, so a key stored with a null value returns
        // null instead of defData.
        if (globalDataMap.containsKey(key)) {
            return globalDataMap.get(key);
        } else
            return defData;
    }

    public synchronized Object loadAndRemoveData(KeyEnum key, Object defData) {
        if (globalDataMap.containsKey(key)) {
            Object res = globalDataMap.get(key);
            globalDataMap.remove(key);
            return res;
        } else
            return defData;
    }

    public synchronized void removeData(KeyEnum key) {
        if (globalDataMap.containsKey(key))
            globalDataMap.remove(key);
    }

    public synchronized void clearData() {
        if (globalDataMap != null)
            globalDataMap.clear();
    }

}
