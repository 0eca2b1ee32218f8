/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): pairs a CallBack with the full reply type the body is parsed into. */
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

/**
 * @param <T> the reply envelope type, e.g. an ApiResult subclass of R
 * @param <R> the type held in the envelope's data
 */
public abstract class CallBackProxy<T extends ApiResult<R>, R> {

    private final CallBack callBack;

    public CallBackProxy(CallBack callBack) {
        this.callBack = callBack;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    /** The envelope type the response body is parsed into, e.g. ApiResult of the data type. */
    public abstract Type getType();
}
