/*
 * Reads the meeting_id returned after a meeting edit. optString yields "" when the key is missing,
 * while a body that is not JSON leaves meeting_id null after printing the stack trace.
 */
package com.valtenix.util_pack.pack_http.party_change;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑聚会
 */
public class PackPartyChangeDown extends PackHttpDown {

    public String meeting_id;

    public PackPartyChangeDown() {
        super();
    }

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            meeting_id = obj.optString("meeting_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
