/*
 * Parses the circle detail response. fitData reads the "info" object into flat public fields,
 * builds userList from the "invitee" array and hands "my_info" to the reused myInfo object.
 * Callers read these fields after fitData returns, and a failed parse leaves them partly updated.
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleDetailDown extends PackHttpDown {
    public String id;
    public String customer_id;     //楼主uid
    public String avatar;
    public String nickname;
    public String sex;
    public int level = 0;
    public String title;   // 头衔称号
    public String status;       //圈子状态，是否删除
    public String my_status;      //当前用户状态，0删除，1申请加入，2已经加入
    public String my_ctime;      //当有状态为0和1时有值，此为申请时间
    public String cover;         //封面资源id
    public String cover_url;
    public String redbag_time;  //红包排位赛时间
    public String redbag_money; //红包排位赛资金
    public String fight_time;   //真心话大冒险挑战时间
    public String fight_money; //真心话大冒险奖金
    public String remark;       //圈子简介

    public String reject_num;       // 拒绝邀请次数
    public String reject_time;       // 1天拒绝时间
    public String ctime;       // 创建时间
    public String im_status;       // im状态
    public String total_money;       // 总金币
    /**
     * Rebuilt on every fitData call and cleared first, so a second parse replaces the entries
     * instead of appending to them.
     */
    public List<ItemJoinParty> userList = new ArrayList<>();
    public String if_allow_member;
    /**
     * Reused across parses. fixData overwrites its fields in place and leaves them untouched when
     * "my_info" is absent.
     */
    public CicleMyInfo myInfo = new CicleMyInfo();

    @Override
    public void fitData(String rspStr) {
        try {
            // The list is cleared before any parsing. If the parse then fails, userList stays
            // empty while the other fields keep their earlier values.
            userList.clear();
            JSONObject outJSON = new JSONObject(rspStr);
            // getJSONObject throws JSONException when "info" is missing or not an object. The
            // catch below then ends the parse with no field changed except userList.
            JSONObject jsonObject = outJSON.getJSONObject("info");
            id = jsonObject.optString("id");
            customer_id = jsonObject.optString("customer_id");
            cover = jsonObject.optString("cover");
            cover_url = jsonObject.optString("cover_url");
            avatar = jsonObject.optString("avatar");
            nickname = jsonObject.optString("nickname");
            sex = jsonObject.optString("sex");
            // optInt yields 0 when "level" is absent, matching the field's initial value.
            level = jsonObject.optInt("level");
            title = jsonObject.optString("title");

            remark = jsonObject.optString("remark");
            redbag_time = jsonObject.optString("redbag_time");
            redbag_money = jsonObject.optString("redbag_money");
            fight_time = jsonObject.optString("fight_time");
            fight_money = jsonObject.optString("fight_money");
            status = jsonObject.optString("status");
            my_status = jsonObject.optString("my_status");
            my_ctime = jsonObject.optString("my_ctime");
            reject_num = jsonObject.optString("reject_num");
            reject_time = jsonObject.optString("reject_time");
            ctime = jsonObject.optString("ctime");
            im_status = jsonObject.optString("im_status");
            total_money = jsonObject.optString("total_money");

            if_allow_member = jsonObject.optString("if_allow_member");

            // The "invitee" key is optional. Without it, or if it is not an array, userList stays
            // empty.
            JSONArray jsonArray = jsonObject.optJSONArray("invitee");
            if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are kept in response order. A non-object entry comes back as null from
                // optJSONObject and is still passed to ItemJoinParty.fitData.
                JSONObject inviteeJson = jsonArray.optJSONObject(i);
                ItemJoinParty user = new ItemJoinParty();
                user.fitData(inviteeJson);
                userList.add(user);
            }

            // optJSONObject returns null when "my_info" is absent, and fixData then keeps the
            // previous values.
            myInfo.fixData(jsonObject.optJSONObject("my_info"));
        } catch (JSONException e) {
            // The error is only printed, so the caller gets no signal that parsing stopped.
            e.printStackTrace();
        }
    }
}
