/*
 * Collects invitees for one community. AddUserList appends a customer_id object to jsonArray for
 * each user, and cleanUserList starts a fresh array. addValueToMap sends the community id together
 * with the array as "invitee".
 */
package com.valtenix.util_pack.pack_http.circle_invitate;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleInvitateUp extends PackHttpUp {
    public String community_id = "";
    public JSONArray jsonArray = new JSONArray();

    /**
     * No check for duplicates: adding the same id twice sends it twice.
     */
    public void AddUserList(String user_id) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("customer_id", user_id);
            jsonArray.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in a new array instead of emptying the old one, so a reference to the old array keeps
     * its entries.
     */
    public void cleanUserList() {
        jsonArray = new JSONArray();
    }

    @Override
    public void addValueToMap() {

        add("community_id", community_id);
        add("invitee", jsonArray);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/invite";
    }
}
