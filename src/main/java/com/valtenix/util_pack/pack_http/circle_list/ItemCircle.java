/*
 * Holds one community as plain string fields filled from a JSON object, plus its invitee list and
 * a count of members. fixData copies each key with optString, then walks the optional "invitee"
 * array. It turns each element into an InvitationUser through that class's fitData. While walking,
 * it counts the invitees whose status is "1".
 */
package com.valtenix.util_pack.pack_http.circle_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemCircle {

    public String id;// 社区ID
    public String customer_id;// 发起人ID
    public String title; // 标题
    public String remark;// 介绍
    public String redbag_time;// 红包时长
    public String redbag_money;//总金额
    public String fight_time;//对战时长
    public String fight_money;//对战总金额
    public String status;
    public String ctime;// 创建时间
    public String avatar;
    public String nickname;
    public String sex;
    public String type_id;
    public String meeting_type;//碰面类型
    public String start_time;//开始、碰面时间
    public String end_time;//结束时间
    public String address;//碰面地点
    public String diamond;//红钻
    public String if_airplane;//是否包机
    public String if_hotel;//是否酒店
    public String if_girl;//是否妹子
    public String need_num;
    public String signup_num;//参加人数
    public String cover;
    public String cover_url;
    /**
     * fixData appends to this list and never clears it, so calling fixData again on the same item
     * adds the new invitees after those already held.
     */
    public List<InvitationUser> invitee = new ArrayList<InvitationUser>();

    // number of invitees whose status is "1"
    public int memberCount;
    public String im_result;
    public String total_money;
    public String total_money_today;


    /**
     * A null json returns at once and leaves every field, the list and memberCount as they were.
     */
    public void fixData(JSONObject json) {
        if (json == null)
            return;
        id = json.optString("id");
        customer_id = json.optString("customer_id");

        title = json.optString("title");
        remark = json.optString("remark");
        redbag_time = json.optString("redbag_time");

        redbag_money = json.optString("redbag_money");
        fight_time = json.optString("fight_time");
        fight_money = json.optString("fight_money");

        status = json.optString("status");
        ctime = json.optString("ctime");

        avatar = json.optString("avatar");
        nickname = json.optString("nickname");
        sex = json.optString("sex");
        type_id = json.optString("type_id");
        meeting_type = json.optString("meeting_type");
        start_time = json.optString("start_time");
        end_time = json.optString("end_time");
        address = json.optString("address");
        diamond = json.optString("diamond");
        if_airplane = json.optString("if_airplane");
        if_hotel = json.optString("if_hotel");
        if_girl = json.optString("if_girl");
        need_num = json.optString("need_num");
        signup_num = json.optString("signup_num");

        cover = json.optString("cover");
        cover_url = json.optString("cover_url");
        im_result = json.optString("im_result");

        total_money = json.optString("total_money");
        total_money_today = json.optString("total_money_today");

        // optJSONArray gives null when "invitee" is absent or not an array, which the check below
        // skips.
        JSONArray array = json.optJSONArray("invitee");
        // Reset on each call, unlike the invitee list, so the count reflects only the array parsed
        // in this call.
        memberCount = 0;
        if (array != null && array.length() > 0) {
            for (int i = 0, leng = array.length(); i < leng; i++) {
                InvitationUser user = new InvitationUser();
                user.fitData(array.optJSONObject(i));
                invitee.add(user);
                // Status is compared as a string, so invitee statuses "1", "0", "1" give
                // memberCount 2, and a missing status ("") is not counted.
                if ("1".equals(user.status))
                    memberCount++;
            }
        }
    }
}
