/*
 * Parses the reply to a world chat spend and keeps the account balance it returns in new_diamond.
 */
package com.valtenix.util_pack.pack_http.world_money;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

//*****************************************************************************************************
// 世界消费
//*****************************************************************************************************
public class PackWDMoneyDown extends PackHttpDown {
    public int new_diamond; // 账户余额
    @Override
    public void fitData(String res) {
        try {
            JSONObject obj = new JSONObject(res);
            // optInt yields 0 when the key is missing or not numeric, so a reply without a balance
            // reads as 0 rather than raising an error.
            new_diamond = obj.optInt("new_diamond");
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
