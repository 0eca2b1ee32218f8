/*
 * Builds the request that saves a community's white list. The constructor takes the community id
 * and a list of member ids. addValueToMap turns each id into a customer_id object inside a JSON
 * array sent as "white".
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackSetWhiteListUp extends PackHttpUp {
    private int cid;
    /**
     * The constructor assigns the caller's list itself, so later changes to that list appear in
     * the request. A null list makes the loop in addValueToMap throw.
     */
    private List<Integer> members = new ArrayList<>();

    public PackSetWhiteListUp(int cid, List<Integer> members) {
        this.cid = cid;
        this.members = members;
    }

    @Override
    public void addValueToMap() {
        add("community_id", cid);
        JSONArray jsonArray = new JSONArray();
        // Member order is kept and duplicates are sent twice. For members [7, 9] the array is
        // [{"customer_id":7},{"customer_id":9}].
        for (Integer i :
                members) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("customer_id", i);
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        add("white", jsonArray);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/setwhite";
    }
}
