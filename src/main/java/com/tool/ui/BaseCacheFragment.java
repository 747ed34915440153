/*
 * Puts a file cache in front of network loading. requestData turns the URL and query parameters
 * into an MD5 key; unless a refresh is forced, a fresh file for that key is read on an AsyncTask
 * and handed to onReadCacheFinish on the UI thread, otherwise requestDataFromNetwork is called.
 * Subclasses store fetched results with saveCache, which writes on another AsyncTask, and
 * onDestroy cancels both tasks.
 */
package com.tool.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tool.volleyclient.VolleyClient;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 数据缓存Fragment;
 * <p>
 * 1.调用requestData
 * <p>2.创建线程存储对象,当读取成功后再进行更新ui操作;
 */
public abstract class BaseCacheFragment extends BaseFragment {

    protected static final int DATA_FROM_CACHE = 2;
    protected static final int DATA_FROM_RAM = 1;
    protected static final int DATA_FROM_NETWORK = 3;
    /**
     * Key from the most recent requestData; saveCache uses it when the entity carries no key.
     */
    protected String mCacheKey;

    private SaveCacheTask mSaveTask;

    private ReadCacheTask mReadTask;

    protected int mDataFrom;

    private class ReadCacheTask extends AsyncTask<String, Void, CacheFace> {

        /**
         * Weak so a pending task does not keep the activity alive; once collected, readObject
         * receives null and returns null.
         */
        private WeakReference<Context> mContext;

        public ReadCacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected CacheFace doInBackground(String... params) {
            Serializable temp = CacheManager.readObject(mContext.get(), params[0]);
            if (temp != null && temp instanceof CacheFace) {
                CacheFace entity = (CacheFace) temp;
                // Restores the key, since the file name is the key it was saved under.
                entity.setCacheKey(params[0]);
                return entity;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CacheFace result) {
            // Runs on the UI thread and is skipped once the task is cancelled, so a superseded
            // read never reaches the callback; null means missing, unreadable or not a CacheFace.
            onReadCacheFinish(result);
        }

    }

    private class SaveCacheTask extends AsyncTask<CacheFace, Void, Void> {
        private WeakReference<Context> mContext;

        public SaveCacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected Void doInBackground(CacheFace... params) {
            CacheFace entity = params[0];
            CacheManager.saveObject(mContext.get(), entity, entity.getCacheKey());
            return null;
        }
    }

    protected final void readCache(String cacheKey) {
        if (mReadTask != null) {
            mReadTask.cancel(true);
            mReadTask = null;
        }
        mReadTask = new ReadCacheTask(getActivity());
        mReadTask.execute(cacheKey);
    }

    protected final void saveCache(CacheFace entity) {
        if (entity != null) {
            if (mSaveTask != null) {
                mSaveTask.cancel(true);
                mSaveTask = null;
            }
            mSaveTask = new SaveCacheTask(getActivity());
            String temp = entity.getCacheKey();
            // Falls back to the last requestData key, so the write lands where the next matching
            // read looks.
            if (temp == null || TextUtils.isEmpty(temp)) {
                entity.setCacheKey(mCacheKey);
                temp = mCacheKey;
            }
            mSaveTask.execute(entity);
        }
    }

    protected void onReadCacheFinish(CacheFace entity) {
    }

    protected void requestData(String strUrl, Map<String, String> params, boolean autoRefresh) {
        // The query string is part of the key, so the same URL with different parameters caches
        // separately.
        final String url = strUrl + VolleyClient.paramToGet(params);
        mCacheKey = parseCacheKey(url);
        if (isReadCacheKey(autoRefresh, mCacheKey)) {
            readCache(mCacheKey);
        } else {
            requestDataFromNetwork(url);
        }
    }

    protected final void requestData(String strUrl) {
        requestData(strUrl, null, false);
    }

    protected final void requestData(String strUrl, boolean autoRefresh) {
        requestData(strUrl, null, autoRefresh);
    }

    protected void requestDataFromNetwork(String strUrl) {

    }

    protected String parseCacheKey(String url) {
        return md5(url);
    }

    /**
     * wifi缓存超时时间;单位:秒
     *
     * @return
     */
    protected long getWifiCacheTime() {
        // Overridable limits, by default 300 s on Wi-Fi and 3600 s otherwise.
        return CacheManager.WIFI_CACHE_TIME;
    }

    /**
     * 缓存超时时间;单位:秒
     *
     * @return
     */
    protected long getCacheTime() {
        return CacheManager.CACHE_TIME;
    }

    private String md5(String str) {
        MessageDigest messageDigest = null;
        String key = null;
        try {
            messageDigest = MessageDigest.getInstance("md5");
            byte[] byteArray = messageDigest.digest(str.getBytes());
            key = bytesToHex(byteArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }


    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte bt : bytes) {
            // Masking maps the signed byte to 0..255: -1 becomes "ff", 10 becomes "a" padded to
            // "0a", so each byte gives two digits and the key is 32 characters.
            String temp = Integer.toHexString(bt & 0xFF);
            if (temp.length() == 1) {
                sb.append("0").append(temp);
            } else {
                sb.append(temp);
            }
        }
        return sb.toString();
    }

    /**
     * autoRefresh always goes to the network; otherwise the cache wins only while isCacheDataValid
     * finds the file within its age limit.
     */
    protected boolean isReadCacheKey(boolean autoRefresh, String cacheKey) {
        return !autoRefresh && CacheManager
                .isCacheDataValid(getActivity(), cacheKey, getWifiCacheTime(), getCacheTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSaveTask != null) {
            // A save is cancelled without interrupting a write already running; the read is
            // interrupted so onReadCacheFinish never fires after destroy.
            mSaveTask.cancel(false);
        }
        if (mReadTask != null) {
            mReadTask.cancel(true);
        }
    }
}
