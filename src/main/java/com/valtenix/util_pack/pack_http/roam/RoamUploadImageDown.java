/*
 * Typed response handler for RoamUploadImageResult whose success and error callbacks both do
 * nothing when called.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.api.RoamUploadImageResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class RoamUploadImageDown extends JSONPackHttpDown<RoamUploadImageResult> {
    @Override
    public void onSuccess(RoamUploadImageResult result) {

    }

    @Override
    public void onError(int id, String msg) {

    }
}
