/*
 * Typed handler for GetContactInfoResult with empty onSuccess and onError, so neither a parsed
 * result nor an error code is used by code here.
 */
package com.valtenix.util_pack.pack_http.settings;

import com.valtenix.model.api.GetContactInfoResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class GetContactInfoDown extends JSONPackHttpDown<GetContactInfoResult> {

    @Override
    public void onSuccess(GetContactInfoResult result) {
    }

    @Override
    public void onError(int code, String msg) {
    }
}
