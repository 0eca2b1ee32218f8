/*
 * Builds the contacts-friend lookup to /home/api/friend/getfriend. Each setValue call appends one
 * {"phone": number} object to jsonArray, and addValueToMap sends that array as phones together
 * with page 1 and limit 10000.
 */
package com.valtenix.util_pack.pack_http.mail_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友列表请求
 */
public class PackMailListUp extends PackHttpUp {

    public int limit = 10000;
    public int page = 1;
    public JSONArray jsonArray = new JSONArray();
    public PackMailListUp() {
        super();
    }

    /**
     * Swaps in a new array rather than emptying the old one, so numbers from an earlier batch are
     * dropped before the next batch is built.
     */
    public void clean(){
        jsonArray = new JSONArray();
    }

    public void setValue(String phone){
        try {
            JSONObject obj = new JSONObject();
            obj.put("phone", phone);
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("limit", limit);
        add("page", page);
        add("phones", jsonArray);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/getfriend";
    }
}
