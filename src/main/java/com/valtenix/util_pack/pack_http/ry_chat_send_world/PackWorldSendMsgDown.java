/*
 * Turns a response body into a JSON object and stores its "id" value in the public field.
 */
package com.valtenix.util_pack.pack_http.ry_chat_send_world;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackWorldSendMsgDown extends PackHttpDown {

    public String id;

    @Override
    public void fitData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // optString yields an empty string when "id" is absent, while a parse failure skips
            // this line and leaves id null.
            id = object.optString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
