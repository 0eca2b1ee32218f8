/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): a request being built (base URL, path, params, headers, cache settings) and its execution on OkHttp through RxJava, with the {code,msg,data} reply parsed by Gson and an optional disk cache. */
package com.zhouyou.http.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.GsonDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;
import okio.Okio;

/**
 * The path given to EasyHttp.get/post is resolved against the base URL like a link: a path
 * starting with "/" replaces the base URL's path. Without a base URL the app's service host
 * (ConfigRoof.getServiceHost()) is used.
 *
 * <p>Caching needs a cache mode other than NO_CACHE and a cache key. The cached copy is the
 * reply's data, stored under the key in the app's cache folder, and is valid for cacheTime
 * seconds (-1: no limit). When a cached copy was delivered, a later network failure is not
 * reported (the cached copy stands); an error answer from the server always is.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseRequest<R extends BaseRequest> {

    private static final Gson GSON = new Gson();

    protected final String url;
    protected String baseUrl;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    private CacheMode cacheMode;
    private String cacheKey;
    private long cacheTime = -1;
    private GsonDiskConverter diskConverter;

    public BaseRequest(String url) {
        this.url = url;
        this.cacheMode = EasyHttp.getInstance().getCacheMode();
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    /** Adds these parameters (form fields for POST, query parameters for GET). */
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    /** Sets a header; a null value is sent as empty. */
    public R headers(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** How long a cached copy stays valid, in seconds; -1 for no limit. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R cacheDiskConverter(GsonDiskConverter converter) {
        this.diskConverter = converter;
        return (R) this;
    }

    /** The OkHttp request for this URL with the params in place. */
    protected abstract Request.Builder buildRequest(HttpUrl httpUrl, Map<String, String> params);

    /**
     * Sends the request. The body is parsed into proxy.getType(); code 0 delivers its data to the
     * proxy's CallBack (wrapped in a CacheResult when the CallBack is declared for CacheResult),
     * any other code ends in onError with the server's code and message.
     */
    public void execute(CallBackProxy proxy) {
        final CallBack callBack = proxy.getCallBack();
        final Type resultType = proxy.getType();
        final Type dataType = resultType instanceof ParameterizedType
                ? ((ParameterizedType) resultType).getActualTypeArguments()[0] : Object.class;
        final boolean wantsCacheResult = wantsCacheResult(callBack);
        final boolean useCache = cacheMode != null && cacheMode != CacheMode.NO_CACHE && !TextUtils.isEmpty(cacheKey);
        final GsonDiskConverter converter = diskConverter != null ? diskConverter : new GsonDiskConverter();
        final AtomicReference<String> cachedJson = new AtomicReference<>();

        Observable<Reply> remote = Observable.fromCallable(() -> fetch(resultType, converter, useCache));
        Observable<Reply> flow;
        if (useCache) {
            Observable<Reply> cached = Observable.fromCallable(() -> readCache(dataType, converter))
                    .filter(reply -> reply.present)
                    .doOnNext(reply -> cachedJson.set(reply.json));
            remote = remote
                    .doOnNext(reply -> writeCache(reply.json))
                    .onErrorResumeNext((Throwable e) -> cachedJson.get() != null && !(e instanceof ServerError)
                            ? Observable.<Reply>empty() : Observable.<Reply>error(e));
            if (cacheMode == CacheMode.CACHEANDREMOTEDISTINCT) {
                remote = remote.filter(reply -> reply.json == null || !reply.json.equals(cachedJson.get()));
            }
            flow = Observable.concat(cached, remote);
        } else {
            flow = remote;
        }

        callBack.onStart();
        flow.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reply>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Reply reply) {
                        callBack.onSuccess(wantsCacheResult ? new CacheResult<>(reply.fromCache, reply.data) : reply.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e instanceof ApiException ? (ApiException) e
                                : new ApiException(-1, String.valueOf(e.getMessage()), e));
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }

    /** True when the CallBack subclass is declared as CallBack of CacheResult. */
    private static boolean wantsCacheResult(CallBack callBack) {
        Type type = callBack.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
            return raw == CacheResult.class;
        }
        return false;
    }

    private Reply fetch(Type resultType, GsonDiskConverter converter, boolean useCache) throws ApiException {
        String base = !TextUtils.isEmpty(baseUrl) ? baseUrl : ConfigRoof.getServiceHost();
        HttpUrl baseHttpUrl = base == null ? null : HttpUrl.parse(base);
        HttpUrl httpUrl = baseHttpUrl == null ? HttpUrl.parse(url) : baseHttpUrl.resolve(url);
        if (httpUrl == null) {
            throw new ApiException(-1, "bad url: " + base + " + " + url);
        }
        Request.Builder builder = buildRequest(httpUrl, params);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        String body;
        try (Response response = EasyHttp.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), "HTTP " + response.code() + " " + response.message());
            }
            ResponseBody responseBody = response.body();
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            throw new ApiException(-1, String.valueOf(e.getMessage()), e);
        }

        ApiResult result;
        try {
            result = GSON.fromJson(body, resultType);
        } catch (JsonParseException e) {
            throw new ApiException(-1, "unreadable reply: " + e.getMessage(), e);
        }
        if (result == null) {
            throw new ApiException(-1, "empty reply");
        }
        if (result.getCode() != 0) {
            throw new ServerError(result.getCode(), result.getMsg());
        }
        Object data = result.getData();
        return new Reply(false, data, useCache ? toJson(converter, data) : null);
    }

    private static String toJson(GsonDiskConverter converter, Object data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return converter.writer(out, data) ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
    }

    private File cacheFile() {
        return new File(EasyHttp.getCacheDirectory(), ByteString.encodeUtf8(cacheKey).md5().hex());
    }

    private Reply readCache(Type dataType, GsonDiskConverter converter) {
        File file = cacheFile();
        if (!file.isFile()) {
            return Reply.ABSENT;
        }
        if (cacheTime >= 0 && System.currentTimeMillis() - file.lastModified() > cacheTime * 1000L) {
            file.delete();
            return Reply.ABSENT;
        }
        try {
            byte[] bytes = Okio.buffer(Okio.source(file)).readByteArray();
            Object data = converter.load(new ByteArrayInputStream(bytes), dataType);
            if (data == null) {
                file.delete();
                return Reply.ABSENT;
            }
            return new Reply(true, data, new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Reply.ABSENT;
        }
    }

    private void writeCache(String json) {
        if (json == null) {
            return;
        }
        File file = cacheFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    /** One delivered value (the data may be null). */
    private static final class Reply {
        static final Reply ABSENT = new Reply(false, false, null, null);

        /** False only for ABSENT (no usable cached copy). */
        final boolean present;
        final boolean fromCache;
        final Object data;
        /** The data as stored in the cache; null when caching is off. */
        final String json;

        Reply(boolean fromCache, Object data, String json) {
            this(true, fromCache, data, json);
        }

        private Reply(boolean present, boolean fromCache, Object data, String json) {
            this.present = present;
            this.fromCache = fromCache;
            this.data = data;
            this.json = json;
        }
    }

    /** The server answered with a code other than 0. */
    private static final class ServerError extends ApiException {
        ServerError(int code, String msg) {
            super(code, msg);
        }
    }
}
