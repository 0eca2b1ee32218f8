/*
 * Parses a user evaluation reply, reading the top-level type and msg strings. Absent keys give
 * empty strings, and if parsing fails both fields keep their earlier values.
 */
package com.valtenix.util_pack.pack_http.party_evlaute_user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONObject;

public class PackPartyEvaluateUserDown  extends PackHttpDown {

    public String type;
    public String msg;

    @Override
    public void fitData(String data) {
        try {
            JSONObject contentObj = new JSONObject(data);
            type = contentObj.optString("type");
            msg = contentObj.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
