package com.valtenix.model.api;

/**
 * A failed request: the server's code and message, or a negative local code (see BaseCallback).
 * Also read by Gson from an HTTP error body.
 */
public class ErrorResult {
    private int code;
    private String msg;

    public ErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
