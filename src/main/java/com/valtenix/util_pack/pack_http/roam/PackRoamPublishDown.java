/*
 * Typed response handler for PublishRoamResult whose success and error callbacks both do nothing.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

public class PackRoamPublishDown extends JSONPackHttpDown<PublishRoamResult> {

    @Override
    public void onSuccess(PublishRoamResult result) {

    }

    @Override
    public void onError(int id, String msg) {

    }

}
