/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): a POST request; its params are sent as an application/x-www-form-urlencoded body. */
package com.zhouyou.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    /** Null values are left out of the form. */
    @Override
    protected Request.Builder buildRequest(HttpUrl httpUrl, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(httpUrl).post(form.build());
    }
}
