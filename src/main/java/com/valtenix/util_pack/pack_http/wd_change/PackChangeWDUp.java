/*
 * Builds an edit request for a housetop record. Callers fill the public fields and call addUser
 * once per invitee, then addValueToMap copies the fields, the accumulated invitee array and, if
 * present, the cover into the request. The invitee string field is never read; only jsonArray
 * reaches the request.
 */
package com.valtenix.util_pack.pack_http.wd_change;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackChangeWDUp extends PackHttpUp {

    public String id;//主键id
    public String title;//红包神器的主题
    public String remark;//备注
    public String redbag_time;//发红包时间
    public String redbag_money;//红包的总金额
    public String fight_time;//抢红包时间
    public String fight_money;//抢红包的总金额
    public String cover;//封面  base64
    public String invitee;//不上传，邀请的用户由 jsonArray 上传
    public JSONArray jsonArray = new JSONArray();

    /**
     * Appends one {"customer_id": id} object to jsonArray; nothing removes entries, so the same id
     * added twice is sent twice.
     */
    public void addUser(String id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", id);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("id", id);
        add("title", title);
        add("remark", remark);
        add("redbag_time", redbag_time);
        add("redbag_money", redbag_money);
        add("fight_time", fight_time);
        add("fight_money", fight_money);
        // Sends the JSONArray itself under "invitee"; with no addUser calls it is an empty array.
        add("invitee", jsonArray);
        // TextUtils.isEmpty is true for both null and "", so in either case the cover key is left
        // out of the request.
        if (!TextUtils.isEmpty(cover)) {
            add("cover", cover);
        }
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/edit";
    }
}
