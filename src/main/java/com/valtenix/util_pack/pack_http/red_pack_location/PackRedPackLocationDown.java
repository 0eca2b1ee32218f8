/*
 * Reads the red packet position reply. All packet details sit under a nested info object, which
 * also holds a redbag array of pickup records that become ItemRedLocation entries in
 * dataRedbagList.
 */
package com.valtenix.util_pack.pack_http.red_pack_location;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackRedPackLocationDown extends PackHttpDown {

    public String id;//红包记录id
    public String redbag_type_id;
    public String target_type_id;
    public String customer_id;//用户id=>发红包人id
    public String target_id;
    public String redbag_id;
    public String money;
    public String remark;
    public String password;
    public String avatar;//头像
    public String nickname;//昵称
    public String status;
    public String ctime;//发红包的时间
    public String amount;//红包个数
    public String allow_ids;
    public String forbid_ids;
    public String complate_num;//已领取的红包数量
    public String complate_money;//已领取的金额
    public String complate_time;//最后一个人领取的时间点
    public String complate_second;//最后一个人领取所用时间
    public String lat;//	发红包时的位置
    public String lon;
    public String message;//红包留言

    public List<ItemRedLocation> dataRedbagList = new ArrayList<>();//领取列表


    @Override
    public void fitData(String httpReturn) {
        try {
            JSONObject jObj = new JSONObject(httpReturn);
            // getJSONObject throws if info is missing or not an object. The catch then runs before
            // any field is set, so every field keeps its earlier value.
            JSONObject jInfo = jObj.getJSONObject("info");

            // Each scalar field is read from info, not from the top level, and a missing key gives
            // an empty string.
            id = jInfo.optString("id");
            redbag_type_id = jInfo.optString("redbag_type_id");
            target_type_id = jInfo.optString("target_type_id");
            customer_id = jInfo.optString("customer_id");
            target_id = jInfo.optString("target_id");
            money = jInfo.optString("money");
            avatar = jInfo.optString("avatar");
            password = jInfo.optString("password");
            remark = jInfo.optString("remark");
            nickname = jInfo.optString("nickname");
            status = jInfo.optString("status");
            ctime = jInfo.optString("ctime");
            redbag_id = jInfo.optString("redbag_id");
            amount = jInfo.optString("amount");
            allow_ids = jInfo.optString("allow_ids");
            forbid_ids = jInfo.optString("forbid_ids");
            complate_num = jInfo.optString("complate_num");
            complate_money = jInfo.optString("complate_money");
            complate_time = jInfo.optString("complate_time");
            complate_second = jInfo.optString("complate_second");
            lat = jInfo.optString("lat");
            lon = jInfo.optString("lon");
            message = jInfo.optString("message");

            // The list is cleared before it is refilled, so parsing again into the same object
            // replaces the old pickup rows instead of adding to them.
            dataRedbagList.clear();
            // Without a redbag array the list stays empty, while the scalar fields above are
            // already filled.
            if(jInfo.optJSONArray("redbag") != null){
                JSONArray jsonArray = jInfo.optJSONArray("redbag");
                for (int i = 0;i<jsonArray.length();i++){
                    // getJSONObject throws on an element that is not an object. The loop then
                    // stops, and the rows added before it stay in the list.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ItemRedLocation itemRedLocation = new ItemRedLocation();
                    itemRedLocation.fixData(jsonObject);
                    dataRedbagList.add(itemRedLocation);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
