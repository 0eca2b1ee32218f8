/*
 * Parses the response into a JSON object and keeps nothing from it; a parse failure is only
 * printed.
 */
package com.valtenix.util_pack.pack_http.review_join;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackReviewDown extends PackHttpDown {
    @Override
    public void fitData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
