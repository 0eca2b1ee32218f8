/*
 * Parses the invite code and its coin rebate from a JSON response into private fields that are
 * read only through the getters; a body that fails to parse leaves both unchanged.
 */
package com.valtenix.util_pack.pack_http.invitation_my;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackInvitationGetCodeDown extends PackHttpDown{

    //邀请码
    private String inviteCode;

    //金币返利
    private int money;

    @Override
    public void fitData(String data) {
        try {
            JSONObject result = new JSONObject(data);
            inviteCode = result.optString("code");
            money = result.optInt("money");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only before any successful fitData, and an empty string once a parsed body
     * lacks "code".
     */
    public String getInviteCode() {
        return inviteCode;
    }

    public int getMoney() {
        return money;
    }
}
