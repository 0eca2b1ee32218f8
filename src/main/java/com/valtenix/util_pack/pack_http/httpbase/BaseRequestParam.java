package com.valtenix.util_pack.pack_http.httpbase;

/**
 * Parameters of an EasyHttpCacheExecutor request that control the disk cache. The cache is used
 * only when needCache is set, the cache key is not empty and skipCache is not set. requestKey
 * tags one request so that a late reply of an older request can be told apart.
 */
public class BaseRequestParam {

    private String cacheKey;
    private boolean needCache;
    private boolean skipCache;
    private String requestKey;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }
}
