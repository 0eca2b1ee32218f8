/*
 * Handles a response without storing any of it: fitData parses the body and drops the result, so a
 * body that isn't valid JSON only prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.reg_pic_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackUpPicVideoDown extends PackHttpDown {

    @Override
    public void fitData(String data) {
        try {
            JSONObject jsonOb = new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
