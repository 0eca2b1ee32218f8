/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): a reply's data together with whether it came from the cache. */
package com.zhouyou.http.cache.model;

public class CacheResult<T> {

    /** True for the copy read from the cache, false for the network reply. */
    public boolean isFromCache;
    public T data;

    public CacheResult(boolean isFromCache, T data) {
        this.isFromCache = isFromCache;
        this.data = data;
    }

    @Override
    public String toString() {
        return "CacheResult{isFromCache=" + isFromCache + ", data=" + data + '}';
    }
}
