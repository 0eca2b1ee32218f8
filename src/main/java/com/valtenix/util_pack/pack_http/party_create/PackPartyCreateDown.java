/*
 * Parses the reply to a party-create request and keeps only the new meeting's id from the
 * top-level JSON object.
 */
package com.valtenix.util_pack.pack_http.party_create;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyCreateDown extends PackHttpDown {

    public String meeting_id;

    @Override
    public void fitData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "id" gives an empty string, but a parse failure leaves meeting_id null.
            meeting_id = jsonObject.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
