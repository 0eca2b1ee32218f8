/*
 * Typed response handler for the dictionary request, with GetConfigDictResult as the result type;
 * its success and error callbacks are empty.
 */
package com.valtenix.util_pack.pack_http.config;

import com.valtenix.model.api.GetConfigDictResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackGetConfigDictDown extends JSONPackHttpDown<GetConfigDictResult> {

    @Override
    public void onSuccess(GetConfigDictResult packHttpDown) {
    }

    @Override
    public void onError(int error, String errorMsg) {
    }
}
