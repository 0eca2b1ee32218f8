/*
 * Builds the request that removes users from a community. It sends community_id and a JSON array
 * of objects that addUser fills, one per user.
 */
package com.valtenix.util_pack.pack_http.circle_user_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleUserDeleteUp extends PackHttpUp {

    public String community_id = "";
    /**
     * Held privately, so addUser is the only way entries get into it.
     */
    private JSONArray invitee = new JSONArray();

    /**
     * Each call appends one object; calling addUser("7") twice gives
     * [{"customer_id":"7"},{"customer_id":"7"}], since duplicates are not filtered.
     */
    public void addUser(String customer_id) {
        try {
            JSONObject object = new JSONObject();
            object.put("customer_id", customer_id);
            invitee.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("community_id", community_id);
        add("invitee", invitee);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/kickout";
    }
}
