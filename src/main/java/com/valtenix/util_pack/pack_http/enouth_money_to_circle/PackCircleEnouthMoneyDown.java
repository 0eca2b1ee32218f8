/*
 * Handles the daily balance check response, from which no fields are read.
 */
package com.valtenix.util_pack.pack_http.enouth_money_to_circle;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleEnouthMoneyDown extends PackHttpDown {



    @Override
    public void fitData(String data) {
        try {
            // The parsed object is discarded, and a parse failure is only printed, so nothing is
            // kept either way.
            new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
