/*
 * Parses an edit reply and keeps only its "id" value in a public field that callers read
 * afterwards.
 */
package com.valtenix.util_pack.pack_http.wd_change;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackChangeWDDown extends PackHttpDown {

    public String id = "0";

    @Override
    public void fitData(String httpResult) {
        try {
            JSONObject jsonObject = new JSONObject(httpResult);
            // optString yields "" when "id" is absent, overwriting the "0" default; if parsing
            // throws, id keeps its earlier value.
            id = jsonObject.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
