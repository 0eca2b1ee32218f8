/*
 * Holds one participant row of an entry, filled from a JSON object by fixData and shown through a
 * multi-type list adapter via getItemType.
 */
package com.valtenix.util_pack.pack_http.super_truth_info;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONObject;

public class TruthUser implements MultiItemEntity {
    public String id;
    public String supertruth_id;
    public String customer_id;
    public String group_id;
    public String group_type;
    public String answer;
    public String if_redbag;
    public String redbag_id;
    public String redbag_money;
    public String status;
    public String ctime;
    public String utime;
    public String im_result;
    public String auditing_status_id;
    public String avatar;
    public String nickname;
    public String sex;

    /**
     * Copies seventeen keys as strings; optString makes each absent key an empty string, so a
     * partial row never throws, but the object itself must not be null.
     */
    public void fixData(JSONObject object){
        id = object.optString("id");
        supertruth_id = object.optString("supertruth_id");;
        customer_id = object.optString("customer_id");
        group_id = object.optString("group_id");
        group_type = object.optString("group_type");
        answer = object.optString("answer");
        if_redbag = object.optString("if_redbag");
        redbag_id = object.optString("redbag_id");
        redbag_money = object.optString("redbag_money");
        status = object.optString("status");
        ctime = object.optString("ctime");
        utime = object.optString("utime");
        im_result = object.optString("im_result");
        auditing_status_id = object.optString("auditing_status_id");
        avatar = object.optString("avatar");
        nickname = object.optString("nickname");
        sex = object.optString("sex");
    }

    /**
     * Always returns 1, so every participant row maps to the same view type in the adapter.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
