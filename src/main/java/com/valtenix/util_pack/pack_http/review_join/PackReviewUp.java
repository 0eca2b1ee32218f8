/*
 * Builds the auditing request for a community: addUser appends one status and customer_id pair per
 * call to the invitee array, cleanUser starts a new empty array, and addValueToMap sends
 * community_id together with that array.
 */
package com.valtenix.util_pack.pack_http.review_join;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackReviewUp extends PackHttpUp {
    private JSONArray invitee = new JSONArray();
    public String community_id;
    /**
     * Repeated calls with the same id add separate entries, since nothing here checks for an
     * existing one.
     */
    public void addUser(String cts_id, int status){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status",status);
            obj.put("customer_id",cts_id);
            invitee.put(obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void cleanUser(){
        invitee = new JSONArray();
    }
    @Override
    public void addValueToMap() {
        add("community_id", community_id);
        add("invitee", invitee);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/auditing";
    }
}
