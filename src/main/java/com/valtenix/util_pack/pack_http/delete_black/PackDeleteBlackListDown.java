/*
 * Parses the blacklist delete response and keeps the id of the returned blacklist row.
 */
package com.valtenix.util_pack.pack_http.delete_black;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackDeleteBlackListDown extends PackHttpDown {
    public String id ="0"; //黑名单表ID

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // A missing id overwrites the "0" default with an empty string, while invalid JSON
            // leaves the field unchanged.
            id = obj.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
