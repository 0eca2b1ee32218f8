/*
 * Builds a request that submits a batch of friend choices: addData appends one id and sex pair per
 * call, and addValueToMap sends the whole accumulated array.
 */
package com.valtenix.util_pack.pack_http.chose_girl_up;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCheckGirUplUp extends PackHttpUp {

    /**
     * Never cleared, so entries collect across calls for the life of this instance.
     */
    private JSONArray friends = new JSONArray();

    public void addData(String sex,String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("sex", sex);
            friends.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("friends",friends);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setfriend";
    }
}
