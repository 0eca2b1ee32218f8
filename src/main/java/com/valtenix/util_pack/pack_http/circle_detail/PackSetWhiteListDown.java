/*
 * Handles the reply to saving a white list. The body is typed as a plain Object, and both
 * callbacks do nothing.
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackSetWhiteListDown extends JSONPackHttpDown<Object> {

    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
