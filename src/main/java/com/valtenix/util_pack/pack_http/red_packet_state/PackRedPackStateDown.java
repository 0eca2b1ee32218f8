/*
 * Reads a red bag state response. fitData takes the JSON text and pulls the object under "info"
 * into the public scalar fields. It then turns that object's "allow", "forbid" and "redbag" arrays
 * into WDUserInfo lists. Callers read the fields and lists after fitData returns.
 */
package com.valtenix.util_pack.pack_http.red_packet_state;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackRedPackStateDown extends PackHttpDown {

    /**
     * These lists are filled from the "allow", "forbid" and "redbag" arrays in array order.
     * fitData appends without clearing them, so a second response parsed into the same instance
     * adds to the earlier entries.
     */
    public List<WDUserInfo> dataAllowList = new ArrayList<>();
    public List<WDUserInfo> dataForBidList = new ArrayList<>();
    public List<WDUserInfo> dataRedbagList = new ArrayList<>();

    /**
     * id and my_money are read with optInt, so a missing or non-numeric value becomes 0. Every
     * other field is read with optString, which gives an empty string for a missing key.
     */
    public int id;
    public String redbag_type_id;
    public String target_type_id;
    public String customer_id;
    public String target_id;
    public String money;
    public String password;
    public String remark;
    public String status;
    public String ctime;
    public String redbag_id;
    public String nickname;
    public String sex;
    public String avatar;
    public String level;
    public String message;
    public int my_money;
    public String complate_second;
    public String amount;
    public String allow_ids;
    public String forbid_ids;
    public String complate_num;
    @Override
    public void fitData(String data) {
        try {
            JSONObject jsonOb = new JSONObject(data);
            JSONObject jsonObj = jsonOb.optJSONObject("info");
            // Without an "info" object nothing is assigned: the fields keep their previous values
            // and the lists stay as they were.
            if (jsonObj == null) {
                return;
            }
            id = jsonObj.optInt("id");
            redbag_type_id = jsonObj.optString("redbag_type_id");
            target_type_id = jsonObj.optString("target_type_id");
            customer_id = jsonObj.optString("customer_id");
            target_id = jsonObj.optString("target_id");
            money = jsonObj.optString("money");
            password = jsonObj.optString("password");
            remark = jsonObj.optString("remark");
            status = jsonObj.optString("status");
            ctime = jsonObj.optString("ctime");
            redbag_id = jsonObj.optString("redbag_id");
            nickname = jsonObj.optString("nickname");
            sex = jsonObj.optString("sex");
            avatar = jsonObj.optString("avatar");
            level = jsonObj.optString("level");
            message = jsonObj.optString("message");
            my_money = jsonObj.optInt("my_money");
            complate_second = jsonObj.optString("complate_second");
            amount = jsonObj.optString("amount");
            allow_ids = jsonObj.optString("allow_ids");
            forbid_ids = jsonObj.optString("forbid_ids");
            complate_num = jsonObj.optString("complate_num");

            if(jsonObj.optJSONArray("allow") != null){
                JSONArray jsonArray = jsonObj.optJSONArray("allow");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object. The
                    // catch below then ends parsing, so items added so far stay in the list and
                    // any later arrays are not read.
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    WDUserInfo info = new WDUserInfo();
                    info.fitGetUserInfo(itemObj);
                    // customer_id is written to user_id after fitGetUserInfo runs, so it replaces
                    // whatever that call stored in user_id.
                    info.user_id = itemObj.optString("customer_id");
                    dataAllowList.add(info);
                }
            }
            if(jsonObj.optJSONArray("forbid") != null){
                JSONArray jsonArray = jsonObj.optJSONArray("forbid");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    WDUserInfo info = new WDUserInfo();
                    info.fitGetUserInfo(itemObj);
                    info.user_id = itemObj.optString("customer_id");
                    dataForBidList.add(info);
                }
            }
            if(jsonObj.optJSONArray("redbag") != null){
                JSONArray jsonArray = jsonObj.optJSONArray("redbag");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    WDUserInfo info = new WDUserInfo();
                    info.fitGetUserInfo(itemObj);
                    info.user_id = itemObj.optString("customer_id");
                    // Only entries from the "redbag" array also copy utime.
                    info.utime = itemObj.optString("utime");
                    dataRedbagList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
