package server.http;

/**
 * A business error: answered with HTTP 200 and {code, msg[, data]}, never a non-2xx status (the app
 * turns any non-2xx into a generic network error).
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int code;
    public final Object data;

    public ApiException(int code, String msg) {
        this(code, msg, null);
    }

    public ApiException(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    /** Code -1 with a message: the general failure the app shows as text. */
    public static ApiException fail(String msg) {
        return new ApiException(-1, msg);
    }
}
