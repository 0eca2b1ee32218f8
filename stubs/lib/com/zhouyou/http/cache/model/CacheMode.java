/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): how a request uses its cached copy. */
package com.zhouyou.http.cache.model;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    NO_CACHE,
    /** The cached copy (if any) first, then the network reply, which also refreshes the cache. */
    CACHEANDREMOTE,
    /** As CACHEANDREMOTE, but the network reply is skipped when it equals the cached copy. */
    CACHEANDREMOTEDISTINCT
}
