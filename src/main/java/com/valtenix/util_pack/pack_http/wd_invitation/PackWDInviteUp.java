/*
 * Builds a rooftop invitation. The caller sets housetop_id and appends invitees one at a time with
 * AddUserList. addValueToMap then passes the id and the whole array under "invitee". cleanUserList
 * starts a new array so the object can be reused.
 */
package com.valtenix.util_pack.pack_http.wd_invitation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//*****************************************************************************************************
// 屋顶邀请
//*****************************************************************************************************
public class PackWDInviteUp extends PackHttpUp {
    public String           housetop_id = ""; // 屋顶ID
    public JSONArray     jsonArray = new JSONArray();

    /**
     * Appends one {"customer_id": id} object per call; adding the same id twice puts two entries
     * in the array.
     */
    public void AddUserList(String customerId) {
        JSONObject json = new JSONObject();
        try {
            json.put("customer_id",customerId);
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cleanUserList() {
        // Swaps in a new empty array, so invitees added before this call are left out of the next
        // addValueToMap.
        jsonArray = new JSONArray();
    }

    @Override
    public void addValueToMap() {
        add("housetop_id",  housetop_id);
        add("invitee",      jsonArray);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/invite";
    }
}
