/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): the server's reply envelope {code, msg, time, data}, parsed by Gson. */
package com.zhouyou.http.model;

/**
 * code 0 means success; otherwise msg tells why. The envelope's time field is not read.
 */
public class ApiResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
