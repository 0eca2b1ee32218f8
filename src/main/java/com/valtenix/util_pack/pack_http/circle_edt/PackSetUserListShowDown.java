/*
 * Handles the reply to editing member-list visibility. The body is untyped, and both callbacks are
 * empty.
 */
package com.valtenix.util_pack.pack_http.circle_edt;

import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackSetUserListShowDown extends JSONPackHttpDown<Object>{
    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
