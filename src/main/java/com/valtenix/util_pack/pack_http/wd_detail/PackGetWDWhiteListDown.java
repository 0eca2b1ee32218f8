/*
 * Typed reply handler for the whitelist fetch, binding GetWhiteListResult; both callbacks have
 * empty bodies.
 */
package com.valtenix.util_pack.pack_http.wd_detail;

import com.valtenix.model.api.GetWhiteListResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackGetWDWhiteListDown extends JSONPackHttpDown<GetWhiteListResult> {


    @Override
    public void onError(int errId, String errMsg) {

    }

    @Override
    public void onSuccess(GetWhiteListResult result) {

    }
}
