/*
 * Typed response handler for RoamUploadVideoResult whose success and error callbacks both do
 * nothing when called.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.api.RoamUploadVideoResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class RoamUploadVideoDown extends JSONPackHttpDown<RoamUploadVideoResult> {

    @Override
    public void onSuccess(RoamUploadVideoResult result) {

    }

    @Override
    public void onError(int id, String msg) {

    }
}
