/*
 * Parses the friend status update response and keeps status as a string.
 */
package com.valtenix.util_pack.pack_http.friend_do;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackFriendDoDown extends PackHttpDown{
    public String status ;

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            // A missing status becomes an empty string; bad JSON is printed and leaves status
            // null.
            status = obj.optString("status");//	int 用户状态「1.正常 2.拉黑 3.屏蔽朋友圈 4.删除」

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
