/*
 * Stores Serializable objects as private files in internal storage, one file per key, and judges
 * freshness from each file's last-modified time. Limits are given in seconds and compared in
 * milliseconds, with a shorter limit when the active network is Wi-Fi. All methods are static and
 * report failure through return values rather than exceptions.
 */
package com.tool.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tool.util.CloseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存类
 */
public class CacheManager {

    /**
     * Default age limits in seconds: 3600 off Wi-Fi, 300 on Wi-Fi.
     */
    public static final long CACHE_TIME = 3600;
    public static final long WIFI_CACHE_TIME = 300;

    /**
     * 保存对象
     *
     * @param ser
     * @param file
     */
    public static boolean saveObject(Context context, Serializable ser, String file) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            // Reached only after the object is written and flushed; any exception leaves the
            // result false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtil.close(oos);
            CloseUtil.close(fos);
        }
        return result;
    }

    /**
     * 读取对象
     *
     * @return
     */
    public static Serializable readObject(Context context, String file) {
        // Also covers a null context, for which isExistDataCache returns false.
        if (!isExistDataCache(context, file)) {
            return null;
        }
        Serializable ser = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            ser = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = context.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            CloseUtil.close(ois);
            CloseUtil.close(fis);
        }
        return ser;
    }

    /**
     * 判断缓存是否存在
     *
     * @param cachefile
     * @return
     */
    public static boolean isExistDataCache(Context context, String cachefile) {
        if (context == null) {
            return false;
        }
        boolean exist = false;
        File data = context.getFileStreamPath(cachefile);
        if (data.exists()) {
            exist = true;
        }
        return exist;
    }

    /**
     * 判断缓存数据是否可读(默认)
     *
     * @param cachefile
     * @return
     */
    public static boolean isCacheDataValid(Context context, String cachefile) {
        // Same check as isCacheDataValid with the default limits, 300 s on Wi-Fi and 3600 s
        // otherwise.
        return isCacheDataValid(context, cachefile, WIFI_CACHE_TIME, CACHE_TIME);
    }

    /**
     * 判定缓存数据是否可读
     *
     * @param pCachefile
     * @param pContext
     * @return
     */
    public static boolean isCacheDataValid(Context pContext, String pCachefile, long wifiCacheTime, long cacheTime) {
        boolean valid;
        File data = pContext.getFileStreamPath(pCachefile);
        if (!data.exists()) {
            valid = false;
        } else {
            // A missing file gave false above. Age is in milliseconds against the limit times
            // 1000: on Wi-Fi with 300 s, a file written 200 s ago gives 200000 > 300000 false, so
            // the result is true; at 400 s it is false.
            long existTime = System.currentTimeMillis() - data.lastModified();
            if (isWifi(pContext)) {
                // wifi情况下
                valid = !(existTime > (wifiCacheTime * 1000));
            } else {
                // 其它情况下
                valid = !(existTime > (cacheTime * 1000));
            }
        }
        return valid;
    }

    private static boolean isWifi(Context pContext) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // No active network counts as not Wi-Fi, so the longer limit applies.
                result = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return result;
    }
}
