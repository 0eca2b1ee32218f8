package com.valtenix.util_pack.pack_http.httpbase;

/**
 * Envelope read when the data field does not have the shape of DATA (for example an empty string
 * or an array where an object is expected): only code and msg are kept, data is ignored.
 */
public class ResultError<DATA> {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
