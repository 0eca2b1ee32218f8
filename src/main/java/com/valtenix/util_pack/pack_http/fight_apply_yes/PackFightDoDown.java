/*
 * Parses a response body and keeps its status field as a string.
 */
package com.valtenix.util_pack.pack_http.fight_apply_yes;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackFightDoDown extends PackHttpDown{
    /**
     * Null until fitData parses a body; after that, a missing status becomes an empty string,
     * while bad JSON leaves it null.
     */
    public String status ;

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            status = obj.optString("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
