/*
 * Collects phone numbers into a JSON array and sends it under "phones": call clean, then setValue
 * once per number, before the request is built.
 */
package com.valtenix.util_pack.pack_http.up_connect;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入通信录
 */

public class PackUpConnectUp extends PackHttpUp {

    public JSONArray jsonArray = new JSONArray();

    public void clean() {
        jsonArray = new JSONArray();
    }

    /**
     * Appends an object of the form {"phone": ...}; duplicates are kept, and numbers accumulate
     * until clean replaces the array.
     */
    public void setValue(String phone) {
        try {
            JSONObject ob = new JSONObject();
            ob.put("phone",phone);
            jsonArray.put(ob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return "/home/api/user/uploadphone";
    }

    @Override
    public void addValueToMap() {
        add("phones",jsonArray);
    }
}
