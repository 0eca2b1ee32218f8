/*
 * Handles the server reply to a rooftop invitation; fitData parses the reply text into a
 * JSONObject and keeps no value from it.
 */
package com.valtenix.util_pack.pack_http.wd_invitation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

//*****************************************************************************************************
// 屋顶邀请
//*****************************************************************************************************
public class PackWDInviteDown extends PackHttpDown {

    @Override
    public void fitData(String res) {
        try {
            // A reply that is not valid JSON throws JSONException here; the catch below prints it,
            // so fitData returns normally.
            JSONObject obj = new JSONObject(res);

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
