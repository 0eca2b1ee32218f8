/*
 * Holds the shared Retrofit service objects and a helper that runs a request on a background
 * thread and delivers the result on the main thread. Both ApiService instances, one from
 * getRetrofit and one from getRetrofitLong, are built once when the class initializes.
 */
package com.valtenix.repo.http;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.valtenix.repo.ApiService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpData extends RetrofitUtils{

    private static class SingletonHolder {
        private static final HttpData INSTANCE = new HttpData();
    }
    public static HttpData getInstance() {
        return SingletonHolder.INSTANCE;
    }
    protected static final ApiService service = getRetrofit().create(ApiService.class);

    protected static final ApiService longService = getRetrofitLong().create(ApiService.class);

    public ApiService getApiService(){
        return service;
    }

    public ApiService getApiServiceLong(){
        return longService;
    }



    /**
     * Binds the stream to the provider's lifecycle so it is disposed when that lifecycle ends. The
     * call runs on the io scheduler, and results, including BaseCallback's hooks, arrive on the
     * Android main thread.
     */
    public static <T> void setSubscribe(Observable<T> ob, Observer<T> callback, LifecycleProvider lifecycleProvider){
        ob.compose(lifecycleProvider.<T>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

}
