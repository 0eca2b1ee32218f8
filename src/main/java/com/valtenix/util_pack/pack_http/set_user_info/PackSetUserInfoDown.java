/*
 * Response handler that parses the body as a JSON object but stores nothing from it. Invalid JSON
 * only prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.set_user_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackSetUserInfoDown extends PackHttpDown {


    @Override
    public void fitData(String data) {
        try {
            JSONObject object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
