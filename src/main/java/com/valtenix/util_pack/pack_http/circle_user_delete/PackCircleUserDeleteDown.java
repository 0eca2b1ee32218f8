/*
 * Parses the kick-out response body as a JSON object but reads nothing from it; parse errors are
 * only printed.
 */
package com.valtenix.util_pack.pack_http.circle_user_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleUserDeleteDown extends PackHttpDown {
    @Override
    public void fitData(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
