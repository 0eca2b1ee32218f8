/*
 * Typed response handler for the settings request, with GetConfigListResult as the result type;
 * both of its callbacks have empty bodies.
 */
package com.valtenix.util_pack.pack_http.config;

import com.valtenix.model.api.GetConfigListResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class GetConfigSettignsDown extends JSONPackHttpDown<GetConfigListResult>{

    @Override
    public void onSuccess(GetConfigListResult packHttpDown) {

    }

    @Override
    public void onError(int error, String errorMsg) {

    }
}
