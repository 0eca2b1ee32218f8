/*
 * Parses the community edit reply for its id.
 */
package com.valtenix.util_pack.pack_http.circle_change;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackChangeCircleDown extends PackHttpDown {

    /**
     * Keeps "0" only when parsing fails; a valid reply without an id key sets it to an empty
     * string.
     */
    public String id = "0";

    @Override
    public void fitData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            id = object.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
