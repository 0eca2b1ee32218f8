/*
 * Receives the white-list query response, typed as GetWhiteListResult. Both callbacks are empty,
 * so neither a result nor an error is acted on here.
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import com.valtenix.model.api.GetWhiteListResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackGetWhiteListDown extends JSONPackHttpDown<GetWhiteListResult> {

    @Override
    public void onSuccess(GetWhiteListResult response) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
