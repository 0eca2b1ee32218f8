/*
 * Builds a kick-out request: each addUser call appends one object with a customer_id to the
 * invitee array, and addValueToMap sends that array with meeting_id.
 */
package com.valtenix.util_pack.pack_http.party_user_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyUserDeleteUp extends PackHttpUp {

    public String meeting_id = "";
    /**
     * Nothing here resets the array, so users added for one send are still in it on the next.
     */
    private JSONArray invitee = new JSONArray();

    public void addUser(String user){
        JSONObject  u = new JSONObject();
        try {
            u.put("customer_id",user);
            invitee.put(u);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("meeting_id",meeting_id);
        add("invitee",invitee);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/kickout";
    }
}
