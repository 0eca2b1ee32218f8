/*
 * Lazily builds two shared Retrofit clients that differ only in timeouts. Their OkHttp interceptor
 * points each request at the host setting of that moment and adds the session headers. Methods
 * returning Observable go through the private adapter factory, which runs the call synchronously
 * on the subscribing thread, so callers choose the thread with subscribeOn.
 */
package com.valtenix.repo.http;

import com.valtenix.repo.http.convert.MGsonConverterFactory;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Cancellable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit clients of ApiService: OkHttp underneath, the API host from
 * ConfigRoof.getServiceHost() (read again for every request, so a changed setting applies to the
 * services already built), the "access-token" header of the session, replies through
 * MGsonConverterFactory and calls returned as RxJava Observables. getRetrofitLong() has longer
 * timeouts for slow calls.
 */
public abstract class RetrofitUtils {

    /**
     * Each is built on first use and reused afterwards, and both are read and written only inside
     * the synchronized getters.
     */
    private static Retrofit retrofit;
    private static Retrofit retrofitLong;

    /**
     * 15 s to connect and 20 s to read or write; a concurrent first call waits for the lock rather
     * than building a second client.
     */
    protected static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = build(15, 20);
        }
        return retrofit;
    }

    /**
     * 30 s to connect and 120 s to read or write.
     */
    protected static synchronized Retrofit getRetrofitLong() {
        if (retrofitLong == null) {
            retrofitLong = build(30, 120);
        }
        return retrofitLong;
    }

    private static Retrofit build(int connectSeconds, int readSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS)
                .writeTimeout(readSeconds, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl.Builder url = request.url().newBuilder();
                        HttpUrl host = HttpUrl.parse(ConfigRoof.getServiceHost());
                        if (host != null) {
                            url.scheme(host.scheme()).host(host.host()).port(host.port());
                        }
                        // header() replaces a value of the same name rather than adding one, and
                        // getToken() yields "" before login, as OkHttp rejects a null header
                        // value.
                        return chain.proceed(request.newBuilder()
                                .url(url.build())
                                .header("access-token", ConfigInfo.getInstance().getToken())
                                .header("Accept", "application/json")
                                .build());
                    }
                })
                .build();
        // The base URL is read once here; Retrofit rejects one that does not parse or lacks the
        // trailing "/" that getServiceHost() appends.
        return new Retrofit.Builder()
                .baseUrl(ConfigRoof.getServiceHost())
                .client(client)
                .addConverterFactory(MGsonConverterFactory.create())
                .addCallAdapterFactory(new ObservableCallAdapterFactory())
                .build();
    }

    /**
     * Adapts the calls declared as Observable&lt;T&gt;: each subscription runs the call once, emits the
     * body of a 2xx reply and completes, or fails with HttpException / the I/O error. Disposing
     * cancels the call.
     */
    private static final class ObservableCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Null lets Retrofit try its other factories for return types that are not Observable.
            if (getRawType(returnType) != Observable.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                // A raw Observable gives the converter no body type to parse.
                throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Observable<Object> adapt(final Call<Object> call) {
                    return Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) {
                            // A Retrofit Call executes at most once, so each subscription runs its
                            // own clone, and resubscribing, as retry does, sends a fresh request.
                            final Call<Object> running = call.clone();
                            // This is set before execute() blocks, so disposing mid-request
                            // cancels the call and execute() throws into the catch.
                            emitter.setCancellable(new Cancellable() {
                                @Override
                                public void cancel() {
                                    running.cancel();
                                }
                            });
                            try {
                                Response<Object> response = running.execute();
                                // A 2xx reply without a body, such as 204, also fails as
                                // HttpException, since RxJava 2 forbids null in onNext.
                                if (response.isSuccessful() && response.body() != null) {
                                    emitter.onNext(response.body());
                                    emitter.onComplete();
                                } else {
                                    // tryOnError drops the error once the subscriber has disposed,
                                    // instead of passing it to the global RxJavaPlugins handler.
                                    emitter.tryOnError(new HttpException(response));
                                }
                            } catch (Throwable t) {
                                // Fatal errors such as VirtualMachineError are rethrown; the rest,
                                // including the I/O error of a cancelled call, go downstream.
                                Exceptions.throwIfFatal(t);
                                emitter.tryOnError(t);
                            }
                        }
                    });
                }
            };
        }
    }
}
