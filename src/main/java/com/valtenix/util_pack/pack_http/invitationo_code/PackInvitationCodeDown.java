/*
 * Parses the response body into a JSONObject but keeps none of its values; a body that fails to
 * parse only prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.invitationo_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackInvitationCodeDown extends PackHttpDown {

    @Override
    public void fitData(String data) {
        try {
            JSONObject result = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
