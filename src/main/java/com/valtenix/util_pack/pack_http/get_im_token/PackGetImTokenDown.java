/*
 * Parses the IM token response, keeping the server's "token" string in imToken; a missing key
 * gives an empty string through optString.
 */
package com.valtenix.util_pack.pack_http.get_im_token;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGetImTokenDown extends PackHttpDown {

    public String imToken = "";

    @Override
    public void fitData(String s) {
        try {
            JSONObject json = new JSONObject(s);
            imToken = json.optString("token");
        } catch (JSONException e) {
            // Invalid JSON leaves imToken at its previous value.
            e.printStackTrace();
        }
    }
}
