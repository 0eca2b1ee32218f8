/*
 * Parses the invitation reply as JSON and reads its "info" object without keeping any value. A
 * malformed reply is only logged.
 */
package com.valtenix.util_pack.pack_http.party_invitation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyInvitationDown extends PackHttpDown {

    @Override
    public void fitData(String str) {
        try {
            JSONObject contentObj = new JSONObject(str);
            JSONObject infoObj = contentObj.optJSONObject("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
