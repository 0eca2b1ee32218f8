/*
 * Builds a request that removes users from a housetop record. Callers set housetop_id and call
 * addUser once per user before addValueToMap sends both.
 */
package com.valtenix.util_pack.pack_http.wd_delete_user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackWDUserDeleteUp extends PackHttpUp {

    public PackWDUserDeleteUp() {

    }

    public String housetop_id = "";//红包神器的id
    private JSONArray invitee = new JSONArray();

    /**
     * Each call appends one {"customer_id": id} object; the array is private, so this method is
     * the only way to fill it.
     */
    public void addUser(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", id);
            invitee.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("housetop_id", housetop_id);
        // With no addUser calls this sends an empty array.
        add("invitee", invitee);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/kickout";
    }
}
