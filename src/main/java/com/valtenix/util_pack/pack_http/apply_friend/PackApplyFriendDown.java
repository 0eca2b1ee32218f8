/*
 * Fills friend-request fields from a response whose info key holds an object, reading each value
 * with optString.
 */
package com.valtenix.util_pack.pack_http.apply_friend;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackApplyFriendDown extends PackHttpDown {

    public String id;
    public String customer_id;
    public String friend_id;
    public String status;
    public String ctime;
    public String utime;
    //下面为一问一答需要添加的
    public String question = "";
    public String fight_id = "";


    @Override
    public void fitData(String json) {
        try {
            JSONObject header = new JSONObject(json);
            // getJSONObject throws when info is absent or not an object. The catch prints the
            // error, and every field keeps its previous value.
            JSONObject info = header.getJSONObject("info");
            id = info.optString("id");
            customer_id = info.optString("customer_id");
            friend_id = info.optString("friend_id");
            status = info.optString("status");
            ctime = info.optString("ctime");
            utime = info.optString("utime");
            // A missing key replaces the empty default with an empty string from optString.
            question = info.optString("question");
            fight_id = info.optString("fight_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
