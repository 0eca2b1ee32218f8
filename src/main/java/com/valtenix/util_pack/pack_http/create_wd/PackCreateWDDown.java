/*
 * Parses the housetop add response and keeps its id field as a string.
 */
package com.valtenix.util_pack.pack_http.create_wd;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCreateWDDown extends PackHttpDown {
    /**
     * Stays "0" until fitData parses a body; after that, a missing id becomes an empty string,
     * because optString returns that.
     */
    public String id = "0";

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            id = obj.optString("id");
        } catch (JSONException e) {
            // Malformed JSON is only printed, so id keeps whatever value it had before.
            e.printStackTrace();
        }
    }
}
