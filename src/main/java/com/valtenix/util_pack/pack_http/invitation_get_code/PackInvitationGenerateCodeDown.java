/*
 * Reads the generated invite code and the current rebate from a JSON response into public fields;
 * if the body fails to parse, both keep their earlier values.
 */
package com.valtenix.util_pack.pack_http.invitation_get_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackInvitationGenerateCodeDown extends PackHttpDown {

    //当前返利
    public int money;

    //生成的邀请码
    public String inviteCode;

    @Override
    public void fitData(String data) {
        try {
            JSONObject result = new JSONObject(data);
            // optInt turns a missing or non-numeric "money" into 0, and optString turns a missing
            // "code" into an empty string.
            money = result.optInt("money");
            inviteCode = result.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
