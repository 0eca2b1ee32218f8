/*
 * Parses a reply body as a JSON object but keeps none of its values; a JSONException is printed
 * and swallowed, so callers never see a parse failure.
 */
package com.valtenix.util_pack.pack_http.party_leave;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyLeaveDown extends PackHttpDown {
    @Override
    public void fitData(String strJson) {
        try {
            JSONObject rootObject = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
