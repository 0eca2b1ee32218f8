/*
 * Parses the delete reply only to check it is valid JSON; no value is kept, and a bad reply just
 * prints a trace.
 */
package com.valtenix.util_pack.pack_http.circle_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleDeleteDown extends PackHttpDown {


    @Override
    public void fitData(String result) {
        try {
            JSONObject object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
