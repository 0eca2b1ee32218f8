/*
 * Builds the invitation request for one meeting. Callers add each invitee id with addUser, which
 * wraps it in an object under "customer_id" and appends that to the invitee array. addValueToMap
 * then sends the array together with meeting_id, and cleanInvite starts a new empty array.
 */
package com.valtenix.util_pack.pack_http.party_invitation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackPartyInvitationUp extends PackHttpUp {

    @Override
    public String getUrl() {
        return "/home/api/meeting/invite";
    }

    public String meeting_id;
    public JSONArray invitee = new JSONArray();

    public PackPartyInvitationUp() {
    }

    public void cleanInvite(){
        invitee = new JSONArray();
    }

    public void addUser(String invitee_id){
        try {
            JSONObject jsonObject = new JSONObject();
            // Ids are not checked for duplicates, so adding the same id twice sends it twice.
            jsonObject.put("customer_id", invitee_id);
            invitee.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("meeting_id", meeting_id);
        add("invitee", invitee);
    }

}
