/*
 * Builds a rooftop audit request. The caller sets housetop_id and records a status for each user
 * with addUser. addValueToMap sends the id together with that array under "invitee". cleanUser
 * empties the list between uses.
 */
package com.valtenix.util_pack.pack_http.wu_review;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//*****************************************************************************************************
// 屋顶审核
//*****************************************************************************************************
public class PackWDReviewUp extends PackHttpUp {
    /**
     * Unlike the empty-string defaults in the sibling request classes, this field has no
     * initializer and stays null until the caller sets it.
     */
    public String           housetop_id; // 屋顶ID
    private  JSONArray invitee = new JSONArray();

    public void cleanUser() {
        invitee = new JSONArray();
    }

    /**
     * Each call appends {"status": status, "customer_id": userID}; the same user added twice gets
     * two entries.
     */
    public void addUser(String userID,int status) {
        JSONObject map = new JSONObject();
        try {
            map.put("status",       status);
            map.put("customer_id",  userID);
            invitee.put(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("housetop_id",  housetop_id);
        add("invitee",     invitee);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/auditing";
    }
}
