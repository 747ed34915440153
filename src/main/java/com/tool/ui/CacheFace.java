/*
 * Serializable object that knows the cache key it is stored under.
 */
package com.tool.ui;

import java.io.Serializable;

public interface CacheFace extends Serializable {

    String getCacheKey();

    void setCacheKey(String cacheKey);
}
