/*
 * Basic CacheFace that stores its key; subclasses add the serializable fields to cache.
 */
package com.tool.ui;

public class CacheEntity implements CacheFace {

    private static final long serialVersionUID = 3725946894301859644L;

    protected String mCacheKey;

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    @Override
    public void setCacheKey(String pCacheKey) {
        mCacheKey = pCacheKey;
    }

}
