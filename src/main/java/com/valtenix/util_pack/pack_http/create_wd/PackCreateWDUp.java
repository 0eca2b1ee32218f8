package com.valtenix.util_pack.pack_http.create_wd;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCreateWDUp extends PackHttpUp {

    public String title;//	标题	是	string
    public String remark;//		备注	否	string
    public String redbag_time;//		红包时间（秒）	是	int
    public String redbag_money;//		红包金额	是	int
    public String fight_time;//		放鸽子时间（秒）	是	int
    public String fight_money;//		放鸽子金额	是	int
    public String cover;//		封面	是	string
    public String invitee;//		邀请人【数组】	是	int

    // 邀请人列表，作为 "invitee" 提交
    public JSONArray jsonArray = new JSONArray();
    /**
     * Appends one invitee as an object with a customer_id key; adding the same ID twice sends it
     * twice.
     */
    public void addUser(String customer_id)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("customer_id",customer_id);

            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void addValueToMap() {

        add("title",title);
        add("remark",remark);
        add("redbag_time",redbag_time);
        add("redbag_money",redbag_money);
        add("fight_time",fight_time);
        add("fight_money",fight_money);
        // The list built by addUser is what goes out as invitee, and it is an empty array when
        // nobody was added.
        add("invitee",jsonArray);
        // cover is optional: it is left out entirely when null or empty, while remark is always
        // added.
        if(!TextUtils.isEmpty(cover)) {
            add("cover", cover);
        }
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/add";
    }
}
