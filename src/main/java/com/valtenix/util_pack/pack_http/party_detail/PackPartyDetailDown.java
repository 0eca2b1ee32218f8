/*
 * Parses a party detail reply. The meeting's fields come from the "info" object, each element of
 * its "invitee" array becomes an ItemJoinParty in userList, and the top-level "my_info" object
 * fills myInfo. Counts and level are read with optInt, coordinates with optDouble, and the rest as
 * strings. Any failure is caught and logged, and fields already set keep their values.
 */
package com.valtenix.util_pack.pack_http.party_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackPartyDetailDown extends PackHttpDown {
    public String id = "";
    public String type_id = "";
    public String title = "";
    public String start_time = "";
    public String end_time = "";
    public String address = "";
    public String if_hotel = "";
    public String if_girl = "";
    public String remark = "";
    /**
     * need_num, apply_num and level default to 0, and optInt also gives 0 when the key is absent
     * or not a number.
     */
    public int need_num = 0;
    public String real_num = "";
    public int apply_num = 0;
    public String ctime = "";
    public String customer_id = "";
    public String cover = "";
    public String status = "";
    public String nickname = "";
    public String avatar = "";
    public String sex = "";
    public int level = 0;
    public String my_signup_status = "";
    public String meeting_type = "";
    public String is_my_meeting = "";
    public String signature;
    public String my_status;

    public String location_pic;
    public String location_pic_url;
    /**
     * optDouble gives NaN, not 0, when lat or lon is absent or not numeric.
     */
    public double lat;
    public double lon;

    public String if_ticket;
    public String im_result;
    public String my_ctime;
    public String reject_time;
    public String reject_num;
    public String total_money;

    public String money;

    /**
     * fitData replaces myInfo with a fresh ItemJoinParty before parsing anything, so myInfo is
     * non-null even when parsing fails.
     */
    public ItemJoinParty myInfo;
    public List<ItemJoinParty> userList = new ArrayList<>();

    public PackPartyDetailDown() {
    }

    @Override
    public void fitData(String data) {
        try {
            myInfo = new ItemJoinParty();
            JSONObject jsonObject = new JSONObject(data);
            // A reply without an "info" object makes infoObj null. The next line then throws, the
            // outer catch logs it, and myInfo stays an empty item with no other field or list
            // entry set.
            JSONObject infoObj = jsonObject.optJSONObject("info");
            id = infoObj.optString("id");
            type_id = infoObj.optString("type_id");
            title = infoObj.optString("title");
            start_time = infoObj.optString("start_time");
            end_time = infoObj.optString("end_time");
            address = infoObj.optString("address");
            if_hotel = infoObj.optString("if_hotel");
            if_girl = infoObj.optString("if_girl");
            remark = infoObj.optString("remark");
            ctime = infoObj.optString("ctime");
            customer_id = infoObj.optString("customer_id");
            cover = infoObj.optString("cover");
            status = infoObj.optString("status");
            avatar = infoObj.optString("avatar");
            need_num = infoObj.optInt("need_num");
            real_num = infoObj.optString("real_num");
            level = infoObj.optInt("level");
            meeting_type = infoObj.optString("meeting_type");
            nickname = infoObj.optString("nickname");
            apply_num = infoObj.optInt("apply_num");
            sex = infoObj.optString("sex");
            my_signup_status = infoObj.optString("my_signup_status");
            is_my_meeting = infoObj.optString("is_my_meeting");
            signature = infoObj.optString("signature");
            my_status = infoObj.optString("my_status");

            if_ticket = infoObj.optString("if_ticket");
            im_result = infoObj.optString("im_result");
            my_ctime = infoObj.optString("my_ctime");
            reject_time = infoObj.optString("reject_time");
            reject_num = infoObj.optString("reject_num");
            total_money = infoObj.optString("total_money");
            money = infoObj.optString("money");

            lat = infoObj.optDouble("lat");
            lon = infoObj.optDouble("lon");
            location_pic = infoObj.optString("location_pic");
            location_pic_url = infoObj.optString("location_pic_url");

            // A missing invitee array adds no entries and the my_info step below still runs.
            // userList is never cleared, so a second fitData call on one object appends to the
            // earlier entries.
            JSONArray invitee = infoObj.optJSONArray("invitee");
            for (int i = 0; invitee != null && i < invitee.length(); i++) {
                // A non-object element gives a null itemObj, so ItemJoinParty.fitData throws. The
                // outer catch takes it, which means later elements and my_info are skipped.
                JSONObject itemObj = invitee.optJSONObject(i);
                ItemJoinParty item = new ItemJoinParty();
                item.fitData(itemObj);
                userList.add(item);
            }

            // This inner try keeps a missing my_info from reaching the outer catch. In that case
            // myInfo stays the empty item made at the start, with most fields null.
            try{
                JSONObject my_info = jsonObject.optJSONObject("my_info");
                myInfo.fitData(my_info);
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
