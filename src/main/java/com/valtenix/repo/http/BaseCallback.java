/*
 * Adapts an RxJava Observer of BaseResponse into two abstract hooks: onSuccess with the unwrapped
 * data, and onError with an ErrorResult. Each emitted response first records the server time and
 * is then routed by its code. Every thrown failure is mapped to a negative code and a localized
 * message and sent to the same ErrorResult hook, so subclasses see one error type whether the
 * server rejected the call or the network failed.
 */
package com.valtenix.repo.http;

import android.net.ParseException;
import android.util.MalformedJsonException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.util_pack.app_config.ConfigInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseCallback<RESULT> implements Observer<BaseResponse<RESULT>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponse<RESULT> response) {
        // Only positive times are stored. The value is multiplied by a long literal so the product
        // stays in long arithmetic, e.g. 1500 becomes 1500000.
        if (response.getTime() > 0){
            long lastServiceTime = response.getTime() * 1000L;
            ConfigInfo.getInstance().setLastServiceTime(lastServiceTime);
        }

        // Code 0 means success and only the data is passed on; any other code goes to the
        // ErrorResult hook with the server's own code and message.
        if (response.getCode() == 0){
            onSuccess(response.getData());
        }else {
            onError(new ErrorResult(response.getCode(), response.getMsg()));
        }
    }

    protected abstract void onSuccess(RESULT data);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // An HTTP error status carries a body that is parsed into ErrorResult. A null parse result
        // or bad JSON gives -6, a failure reading the body gives -2, and any other exception gives
        // -7.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                String s = httpException.response().errorBody().string();
                Gson gson = new Gson();
                ErrorResult errorResult = gson.fromJson(s, ErrorResult.class);
                if (errorResult == null) {
                    errorResult = new ErrorResult(-6, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_96));
                }
                onError(errorResult);
            } catch (IOException e1) {
                e1.printStackTrace();
                onError(new ErrorResult(-2, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_95)));
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
                onError(new ErrorResult(-6, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_96)));
            } catch (Exception e1) {
                e1.printStackTrace();
                onError(new ErrorResult(-7, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_97)));
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {   //网络错误
            onError(new ErrorResult(-3, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_98)));
        } else if (e instanceof InterruptedIOException) {   //连接超时
            onError(new ErrorResult(-4, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_99)));
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {   //解析错误
            onError(new ErrorResult(-5, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_100)));
            e.printStackTrace();
        } else {
            onError(new ErrorResult(-1, ApplicationWork.getInstance().getResources().getString(R.string.common_connect_error_code_101)));
        }
    }
    /**
     * Receives both server-reported errors from onNext and mapped exceptions from
     * onError(Throwable); the codes -1 to -7 come from the mapping above.
     */
    protected abstract void onError(ErrorResult result);

    @Override
    public void onComplete() {
    }

}
