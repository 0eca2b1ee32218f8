/*
 * Checks that a kick-out reply parses as a JSON object, reading nothing from it; invalid JSON only
 * prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.wd_delete_user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackWDUserDeleteDown extends PackHttpDown {

    @Override
    public void fitData(String httpResult) {
        try {
            JSONObject jsonObject = new JSONObject(httpResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
