/*
 * Parses a group detail response by reading the required "info" object and copying its fields into
 * public strings. Every value is kept as text, with no conversion to numbers or booleans, so
 * callers parse them as needed.
 */
package com.valtenix.util_pack.pack_http.group_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGetGroupInfoDown extends PackHttpDown {

    public String id, type_id, title, start_time, end_time, address, diamond, if_airplane, if_hotel, if_girl, remark,
            need_num, signup_num, ctime, customer_id, cover, status, im_status, nickname, avatar, sex;

    @Override
    public void fitData(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // Unlike optJSONObject, getJSONObject throws when "info" is missing or not an object;
            // the catch then leaves every field unchanged, which is null on a fresh instance.
            JSONObject info = json.getJSONObject("info");
            // optString returns an empty string for each absent key, so an "info" object that is
            // present but sparse gives empty fields rather than null ones.
            id = info.optString("id");
            type_id = info.optString("type_id");
            title = info.optString("title");
            start_time = info.optString("start_time");
            end_time = info.optString("end_time");
            address = info.optString("address");
            diamond = info.optString("diamond");
            if_airplane = info.optString("if_airplane");
            if_hotel = info.optString("if_hotel");
            if_girl = info.optString("if_girl");
            remark = info.optString("remark");
            need_num = info.optString("need_num");
            signup_num = info.optString("signup_num");
            ctime = info.optString("ctime");
            customer_id = info.optString("customer_id");
            cover = info.optString("cover");
            status = info.optString("status");
            im_status = info.optString("im_status");
            nickname = info.optString("nickname");
            avatar = info.optString("avatar");
            sex = info.optString("sex");

        } catch (JSONException e) {
            // The failure is only printed, so callers can tell a failed parse on a fresh instance
            // only by its fields still being null.
            e.printStackTrace();
        }
    }
}
