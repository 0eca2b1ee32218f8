/*
 * Holds a state response, in which fitData copies only the "time" value into cTime as text, while
 * time and info keep their preset values.
 */
package com.valtenix.util_pack.pack_http.invitation_code_state;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackInvitationCodeStateDown extends PackHttpDown {

    public String cTime;
    public int time = 259200000;

    public String info = "正在审核中。请等待";

    @Override
    public void fitData(String data) {
        try {
            JSONObject result = new JSONObject(data);
            // optString gives an empty string rather than throwing when "time" is absent, so cTime
            // is empty, not null, after any body that parses.
            cTime = result.optString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
