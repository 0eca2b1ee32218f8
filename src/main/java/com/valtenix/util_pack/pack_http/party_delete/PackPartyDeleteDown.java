/*
 * Handles the party-delete reply by only parsing it as JSON. No value is kept, and a parse failure
 * is just logged.
 */
package com.valtenix.util_pack.pack_http.party_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyDeleteDown extends PackHttpDown {

    @Override
    public void fitData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
