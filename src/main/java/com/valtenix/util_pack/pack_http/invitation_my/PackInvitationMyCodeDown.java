/*
 * Stores the response's "code" value in two public fields, so callers reading either inviteCode or
 * code see the same string.
 */
package com.valtenix.util_pack.pack_http.invitation_my;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackInvitationMyCodeDown extends PackHttpDown {

    public String inviteCode;
    public String code;

    @Override
    public void fitData(String data) {
        try {
            JSONObject result = new JSONObject(data);
            inviteCode = result.optString("code");
            // This runs after inviteCode is set, so both fields hold the same reference; if
            // parsing throws, neither field is touched.
            code = inviteCode ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
