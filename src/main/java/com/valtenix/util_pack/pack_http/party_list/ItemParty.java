/*
 * Holds one party entry read from a JSON object. fixData copies each string field with optString,
 * so a missing key gives an empty string instead of an error, and it counts the invitee array into
 * cutApplyNum. type_name is not filled by fixData and stays null until other code sets it.
 */
package com.valtenix.util_pack.pack_http.party_list;

import org.json.JSONObject;

public class ItemParty {

    public String im_result;
    public String total_money;
    public String id;
    public String if_ticket;
    public String type_id;
    public String title;
    public String start_time;
    public String money;
    public String end_time;
    public String address;
    public String if_hotel;
    public String if_girl;
    public String remark;
    /**
     * need_num and apply_num are kept as the strings sent, and no number parsing happens here.
     */
    public String need_num;
    public String apply_num;

    public String nickname;
    public String ctime;
    public String customer_id;
    public String cover;
    public String avatar;
    public String status;
    public String sex;
    public String meeting_type;
    public String type_name; // shown as the type badge; PresenterFind copies meeting_type into it

    public int cutApplyNum = 0;

    /**
     * Each call overwrites every string field, so an item can be refilled from another object. job
     * must not be null, because optString is called on it directly.
     */
    public void fixData(JSONObject job){
        im_result = job.optString("im_result");
        total_money = job.optString("total_money");
        id = job.optString("id");
        if_ticket = job.optString("if_ticket");
        type_id = job.optString("type_id");
        title = job.optString("title");
        start_time = job.optString("start_time");
        money = job.optString("money");
        end_time = job.optString("end_time");
        address = job.optString("address");
        if_hotel = job.optString("if_hotel");
        if_girl = job.optString("if_girl");
        remark = job.optString("remark");
        need_num = job.optString("need_num");
        apply_num= job.optString("apply_num");
        nickname = job.optString("nickname");
        ctime = job.optString("ctime");
        customer_id = job.optString("customer_id");
        cover = job.optString("cover");
        avatar = job.optString("avatar");
        status = job.optString("status");
        sex = job.optString("sex");
        meeting_type = job.optString("meeting_type");
        // cutApplyNum counts the invitee entries, so an array of 3 gives 3. Without an invitee
        // array it keeps its earlier value, which is 0 on a new item.
        if(job.optJSONArray("invitee") != null){
            cutApplyNum = job.optJSONArray("invitee").length();
        }
    }

}
