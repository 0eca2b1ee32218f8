/*
 * Builds and sends a GET or POST through EasyHttp for one request parameter object and reports the
 * outcome to an optional IExecuteCallback. Subclasses supply the URL and form parameters and may
 * override headers, method and base URL. execute() creates the request, handleRequest applies base
 * URL, params, the access token, extra headers and the cache policy, and createCallBack picks a
 * cached or uncached callback proxy. Both paths parse the response as Result of the subclass's
 * second generic argument, captured in the constructor, and an error code of 1001 posts a logout
 * event before the callback hears of the error.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import android.text.TextUtils;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.GsonDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.BaseRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.event.EventLoginOut;
import com.valtenix.util_pack.logger.Logger;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class EasyHttpCacheExecutor<PARAM extends BaseRequestParam, RESULT> {

    private static final String TAG = EasyHttpCacheExecutor.class.getSimpleName();

    private final Type[] types;

    private PARAM param;

    private IExecuteCallback<PARAM, RESULT> callback;

    public EasyHttpCacheExecutor(PARAM param) {
        this.param = param;
        // Reads the type arguments of the direct generic superclass, so index 1 is RESULT; a
        // subclass that extends this class raw has no ParameterizedType superclass and the cast
        // throws ClassCastException.
        types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
    }

    protected final PARAM getBaseParam() {
        return param;
    }

    protected abstract String getUrl();

    protected abstract Map<String, String> getParams();

    protected Map<String, String> getHeaders() {
        return null;
    }

    protected Method getMethod() {
        return Method.POST;
    }

    protected String getBaseUrl() {
        return ConfigRoof.getServiceHost();
    }

    /**
     * Set this before execute() to receive results; with no callback, outcomes are only logged.
     * Returns this for chaining.
     */
    public EasyHttpCacheExecutor setCallback(IExecuteCallback<PARAM, RESULT> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        // Only POST and GET are handled; in both cases the request is fully configured by
        // handleRequest before execute receives the callback proxy.
        switch (getMethod()) {
            case POST:
                PostRequest postRequest = EasyHttp.post(getUrl());
                handleRequest(postRequest);
                postRequest.execute(createCallBack());
                break;
            case GET:
                GetRequest getRequest = EasyHttp.get(getUrl());
                handleRequest(getRequest);
                getRequest.execute(createCallBack());
                break;
        }
    }

    private CallBackProxy createCallBack() {
        CallBackProxy proxy;
        // When caching applies, results arrive wrapped in CacheResult so the callback can tell
        // cached data from network data; the uncached proxy delivers RESULT directly.
        if (isNeedCache()) {
            proxy = new CallBackProxy<Result<CacheResult<RESULT>>, CacheResult<RESULT>>(
                    new CallBack<CacheResult<RESULT>>() {

                        @Override
                        public void onStart() {
                            //do nothing
                        }

                        @Override
                        public void onError(ApiException e) {
                            Logger.d(TAG, "error:" + e.getMessage());
                            if (callback != null) {
                                // Code 1001 posts a logout event first; the error is still passed
                                // on to the callback afterwards.
                                if (e != null && e.getCode() == 1001) {
                                    //需要重新登录
                                    EventBus.getDefault().post(new EventLoginOut(true));
                                }
                                callback.onError(param, e.getCode(), e.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(CacheResult<RESULT> cacheResult) {
                            Logger.d(TAG, "success cache:" + cacheResult.isFromCache + " data:" + cacheResult.data);
                            if (callback != null) {
                                callback.onSuccess(param, cacheResult.isFromCache, cacheResult.data);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            //do nothing
                        }
                    }) {
                // Gives the library the concrete Result of types[1] to parse the body into, built
                // at runtime from the captured type argument.
                @Override
                public Type getType() {
                    //防止泛型擦拭
                    return new ParameterizedTypeImpl(Result.class, new Type[]{types[1]});
                }
            };
        } else {
            proxy = new CallBackProxy<Result<RESULT>, RESULT>(new CallBack<RESULT>() {
                @Override
                public void onStart() {
                    //do nothing
                }

                @Override
                public void onError(ApiException e) {
                    Logger.d(TAG, "error:" + e.getMessage());
                    if (callback != null) {
                        if (e != null && e.getCode() == 1001) {
                            //需要重新登录
                            EventBus.getDefault().post(new EventLoginOut(true));
                        }
                        callback.onError(param, e.getCode(), e.getMessage());
                    }
                }

                @Override
                public void onSuccess(RESULT result) {
                    Logger.d(TAG, "success data:" + result);
                    if (callback != null) {
                        // Uncached results always report cache as false.
                        callback.onSuccess(param, false, result);
                    }
                }

                @Override
                public void onCompleted() {
                    //do nothing
                }
            }) {
                @Override
                public Type getType() {
                    //防止泛型擦拭
                    return new ParameterizedTypeImpl(Result.class, new Type[]{types[1]});
                }
            };
        }
        return proxy;
    }

    private void handleRequest(BaseRequest request) {
        // Base URL and form parameters come from the overridable getBaseUrl and the abstract
        // getParams.
        request.baseUrl(getBaseUrl()).params(getParams());
        Logger.e("EasyHttpCacheExecutor", "token set:" + !TextUtils.isEmpty(ConfigInfo.getInstance().getToken()));
        Map<String, String> headerMap = getHeaders();
        // The access-token header is always set from the current ConfigInfo token, before any
        // subclass headers, which are applied after it.
        request.headers("access-token", ConfigInfo.getInstance().getToken());
        if (headerMap != null && headerMap.size() > 0) {
            for (String key : headerMap.keySet()) {
                request.headers(key, headerMap.get(key));
            }
        }
        if (isNeedCache()) {
            // Caching uses CACHEANDREMOTE under the param's cache key, which isNeedCache has
            // already checked is non-empty; the disk converter ignores the type the cache layer
            // passes and always reads stored entries as RESULT (types[1]).
            request.cacheTime(-1)
                    .cacheDiskConverter(new GsonDiskConverter() {
                        @Override
                        public <T> T load(InputStream source, Type type) {
                            return super.load(source, types[1]);
                        }
                    })
                    .cacheMode(CacheMode.CACHEANDREMOTE)
                    .cacheKey(param.getCacheKey());
        } else {
            request.cacheMode(CacheMode.NO_CACHE);
        }
    }

    private boolean isNeedCache() {
        // Caching applies only when the param asks for it, has a non-empty cache key and is not
        // set to skip the cache; for example, a param asking for caching with an empty key falls
        // back to NO_CACHE.
        return param.isNeedCache() && !TextUtils.isEmpty(param.getCacheKey()) && !param.isSkipCache();
    }

    public enum Method {
        POST,
        GET
    }

    /**
     * Receives the original param with each outcome; cache tells whether the result came from the
     * local cache.
     */
    public interface IExecuteCallback<PARAM extends BaseRequestParam, RESULT> {
        void onError(PARAM param, int code, String errorMsg);

        void onSuccess(PARAM param, boolean cache, RESULT result);
    }

    /**
     * Minimal ParameterizedType used to build Result<T> at runtime; a null argument array becomes
     * an empty one, and there is no owner type.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}
