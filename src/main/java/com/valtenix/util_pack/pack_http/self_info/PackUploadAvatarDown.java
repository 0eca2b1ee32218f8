/*
 * Typed response handler for UploadAvatarResult whose success and error callbacks are both empty,
 * so results and error codes go unused here.
 */
package com.valtenix.util_pack.pack_http.self_info;

import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackUploadAvatarDown extends JSONPackHttpDown<UploadAvatarResult> {

    @Override
    public void onSuccess(UploadAvatarResult result) {
    }

    @Override
    public void onError(int code, String msg) {
    }
}
