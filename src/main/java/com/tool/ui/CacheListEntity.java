/*
 * CacheFace wrapping a list of serializable items cached as one file; the list starts empty and is
 * null only if setLists is given null.
 */
package com.tool.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheListEntity<T extends Serializable> implements CacheFace {

    private static final long serialVersionUID = 8529620770353571877L;

    protected String mCacheKey;
    protected List<T> mLists = new ArrayList<T>();

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    @Override
    public void setCacheKey(String pCacheKey) {
        mCacheKey = pCacheKey;
    }

    public List<T> getLists() {
        return mLists;
    }

    public void setLists(List<T> pLists) {
        mLists = pLists;
    }
}
