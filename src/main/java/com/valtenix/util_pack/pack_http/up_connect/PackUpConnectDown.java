/*
 * Accepts the reply to a contact upload; the body is parsed as a JSON object but nothing is read
 * from it.
 */
package com.valtenix.util_pack.pack_http.up_connect;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入通讯录
 */

public class PackUpConnectDown extends PackHttpDown {

    @Override
    public void fitData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
