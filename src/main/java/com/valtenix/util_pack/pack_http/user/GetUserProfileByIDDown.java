/*
 * Typed reply handler for the profile lookup, binding WDUserInfo as its result type; both the
 * error and the success callbacks have empty bodies.
 */
package com.valtenix.util_pack.pack_http.user;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class GetUserProfileByIDDown extends JSONPackHttpDown<WDUserInfo> {
    @Override
    public void onError(int errId, String errMsg) {

    }

    @Override
    public void onSuccess(WDUserInfo result) {

    }
}
