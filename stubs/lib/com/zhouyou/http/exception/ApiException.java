/* Stand-in for RxEasyHttp (RxJava/OkHttp HTTP client wrapper): a failed request, with the server's code and message or a local one. */
package com.zhouyou.http.exception;

/**
 * code is the envelope's code when the server answered with code != 0, the HTTP status for a
 * non-2xx answer, and -1 when no usable answer arrived (network failure, unreadable body).
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
