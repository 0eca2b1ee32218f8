/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): the caller's callbacks for one request, run on the main thread. */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * @param <T> what onSuccess receives: the reply's data, or a CacheResult of it to learn whether
 *            the value came from the cache
 */
public abstract class CallBack<T> {

    /** Before the request is sent (on the calling thread). */
    public abstract void onStart();

    /** Once after all values were delivered. */
    public abstract void onCompleted();

    /** The request failed; nothing further follows. */
    public abstract void onError(ApiException e);

    /** A value arrived; with a caching mode this can happen twice (cache, then network). */
    public abstract void onSuccess(T t);
}
