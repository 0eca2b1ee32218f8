/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): the global settings (context, default cache mode, debug logging, one shared OkHttp client) and the entry points for GET and POST requests. */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Call {@link #init(Application)} once at start-up; requests made afterwards share the client,
 * the cache folder and the default cache mode.
 */
public final class EasyHttp {

    private static final int DEFAULT_TIMEOUT_SECONDS = 60;

    private static Application sContext;
    private static volatile EasyHttp singleton;

    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private String debugTag;
    private boolean debug;
    private OkHttpClient okHttpClient;

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static EasyHttp getInstance() {
        if (singleton == null) {
            synchronized (EasyHttp.class) {
                if (singleton == null) {
                    singleton = new EasyHttp();
                }
            }
        }
        return singleton;
    }

    public static Context getContext() {
        if (sContext == null) {
            // This stub throws IllegalStateException when init was not called; RxEasyHttp throws
            // ExceptionInInitializerError instead.
            throw new IllegalStateException("call EasyHttp.init(Application) first");
        }
        return sContext;
    }

    /** The cache mode of requests that do not set their own. */
    public EasyHttp setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    /** Logs each request and its answer under this tag while enabled. */
    public synchronized EasyHttp debug(String tag, boolean isPrintException) {
        debugTag = tag;
        debug = isPrintException;
        return this;
    }

    /** Folder of the reply cache. */
    public static File getCacheDirectory() {
        return new File(getContext().getCacheDir(), "easy_http_cache");
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // This stub builds the client once and returns that same client on every later call;
            // RxEasyHttp builds a new client from its shared builder on each call.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String tag;
                            synchronized (EasyHttp.this) {
                                tag = debug ? debugTag : null;
                            }
                            // A null tag turns logging off in this stub even with debug on;
                            // RxEasyHttp falls back to its own default tag.
                            if (tag == null) {
                                return chain.proceed(request);
                            }
                            long start = System.nanoTime();
                            Log.d(tag, "--> " + request.method() + " " + request.url());
                            try {
                                Response response = chain.proceed(request);
                                Log.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                                return response;
                            } catch (IOException e) {
                                Log.d(tag, "<-- HTTP FAILED: " + request.url(), e);
                                throw e;
                            }
                        }
                    })
                    .build();
        }
        return okHttpClient;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
