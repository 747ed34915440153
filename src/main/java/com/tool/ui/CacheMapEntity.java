/*
 * CacheFace wrapping a map cached as one file; values are bound to Serializable but keys are not,
 * so non-serializable keys make saveObject fail.
 */
package com.tool.ui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CacheMapEntity<K, V extends Serializable> implements CacheFace {

    private static final long serialVersionUID = 2997302529600745120L;

    private String mCacheKey;
    private Map<K, V> mMaps = new HashMap<>();

    public Map<K, V> getMaps() {
        return mMaps;
    }


    public void setMaps(Map<K, V> pMaps) {
        mMaps = pMaps;
    }

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    @Override
    public void setCacheKey(String pCacheKey) {
        mCacheKey = pCacheKey;
    }
}
