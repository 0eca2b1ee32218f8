/*
 * Builds a review request for a meeting. Each addUser call appends one object holding a status and
 * a customer_id, and addValueToMap sends meeting_id with the collected array.
 */
package com.valtenix.util_pack.pack_http.party_review;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyReviewUp extends PackHttpUp {

    public String meeting_id;
    private JSONArray invitee = new JSONArray();

    /**
     * Swaps in a fresh array so the next request does not resend users added earlier.
     */
    public void cleanUser(){
        invitee = new JSONArray();
    }

    public void addUser(String user,int auditing){
        JSONObject  u = new JSONObject();
        try {
            u.put("status",auditing);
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
        return "/home/api/meeting/auditing";
    }
}
