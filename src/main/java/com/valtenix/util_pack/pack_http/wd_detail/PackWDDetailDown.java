/*
 * Parses a detail reply into public fields that callers read afterwards. fitData takes the reply's
 * "info" object, copies each scalar key with optString or optInt, and then turns every element of
 * its "invitee" array into an ItemJoinParty in userList. Missing scalar keys become "" or 0. If
 * the text is not JSON or "info" is absent, the fields keep their earlier values.
 */
package com.valtenix.util_pack.pack_http.wd_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackWDDetailDown extends PackHttpDown {

    public String id;//ID
    public String customer_id;//发起用户id
    public String caver;//发起用户头像
    public String avatar;//发起用户头像地址
    public String nickname;//发起用户昵称
    public String sex;//性别
    public int level;//用户等级
    public String title;//红包神器的主题
    public String remark;//备注
    public String redbag_time;//发红包时间
    public String redbag_money;//红包的总金额
    public String fight_time;//抢红包时间
    public String fight_money;//抢红包的总金额
    public String status;//0未通过审核 1正常状态
    public String im_status;//0正常状态 1已解散  im端数据
    public String ctime;//创建时间
    public String total_money;//用户已捐金额
    public String cover;//群头像base64
    public String cover_url;//头像路径
    /**
     * Starts empty and fitData only appends to it, so calling fitData twice on one instance lists
     * every invitee twice.
     */
    public List<ItemJoinParty> userList = new ArrayList<>();
    public String my_status;

    @Override
    public void fitData(String httpResult) {
        try {
            // The reply must hold an "info" object: getJSONObject throws JSONException when it is
            // absent, which is caught below.
            JSONObject jsonObject = new JSONObject(httpResult).getJSONObject("info");
            id = jsonObject.optString("id");
            customer_id = jsonObject.optString("customer_id");
            caver = jsonObject.optString("caver");
            avatar = jsonObject.optString("avatar");
            nickname = jsonObject.optString("nickname");
            sex = jsonObject.optString("sex");
            // optInt yields 0 when "level" is absent or not numeric.
            level = jsonObject.optInt("level");
            title = jsonObject.optString("title");
            remark = jsonObject.optString("remark");
            redbag_time = jsonObject.optString("redbag_time");
            redbag_money = jsonObject.optString("redbag_money");
            fight_time = jsonObject.optString("fight_time");
            fight_money = jsonObject.optString("fight_money");
            status = jsonObject.optString("status");
            ctime = jsonObject.optString("ctime");
            im_status = jsonObject.optString("im_status");
            total_money = jsonObject.optString("total_money");
            cover = jsonObject.optString("cover");
            cover_url = jsonObject.optString("cover_url");
            my_status = jsonObject.optString("my_status");
            // optJSONArray returns null when the key is missing or holds something other than an
            // array.
            JSONArray invitee = jsonObject.optJSONArray("invitee");

            // Returning here leaves userList empty while the scalar fields above are already set.
            if (invitee == null) {
                return;
            }
            for (int i = 0; i < invitee.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null
                // still goes to ItemJoinParty.fitData.
                JSONObject object = invitee.optJSONObject(i);
                ItemJoinParty user = new ItemJoinParty();
                user.fitData(object);
                // Entries keep array order; three invitee objects give three list items at indices
                // 0 to 2.
                userList.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
