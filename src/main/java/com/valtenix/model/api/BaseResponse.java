package com.valtenix.model.api;

/**
 * Envelope of every Retrofit reply: code 0 means success and data holds the result; otherwise
 * msg explains the failure and data is null. time is the server clock in seconds.
 */
public class BaseResponse<T> implements Result {
    private int code;
    private String msg;
    private long time;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public T getData() {
        return data;
    }
}
