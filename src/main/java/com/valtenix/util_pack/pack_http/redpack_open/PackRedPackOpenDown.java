/*
 * Handles a response without storing any of it: fitData parses the body and drops the result, so a
 * body that isn't valid JSON only prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.redpack_open;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackRedPackOpenDown extends PackHttpDown {

    @Override
    public void fitData(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
