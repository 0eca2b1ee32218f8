package com.valtenix.util_pack.pack_http.user;

import com.valtenix.model.api.AddFriendResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * Typed reply handler for the friend-apply call, binding AddFriendResult; both the error and the
 * success callbacks have empty bodies.
 */
public class AddFriendDown extends JSONPackHttpDown<AddFriendResult> {
    @Override
    public void onError(int errId, String errMsg) {

    }

    @Override
    public void onSuccess(AddFriendResult result) {

    }
}
