/*
 * Typed reply handler for the whitelist update with an untyped Object result; both callbacks are
 * empty.
 */
package com.valtenix.util_pack.pack_http.wd_detail;

import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackSetWDWhiteListDown extends JSONPackHttpDown<Object> {
    @Override
    public void onError(int errId, String errMsg) {

    }

    @Override
    public void onSuccess(Object result) {

    }
}
