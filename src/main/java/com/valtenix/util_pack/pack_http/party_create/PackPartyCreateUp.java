/*
 * Builds the party-create request. Its public fields hold the form values, addValueToMap copies
 * them into the request map under matching keys, and getUrl names the endpoint. The same object
 * can also save a draft to shared preferences as the request's JSON string, reload its text fields
 * from that draft later, or blank the draft.
 */
package com.valtenix.util_pack.pack_http.party_create;

import android.content.Context;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;
import com.valtenix.util_pack.system.ToolCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyCreateUp extends PackHttpUp {

    public String type_id = "";
    public String title = "";
    public String need_num = "";
    public String start_time = "";
    public String end_time = "";
    public String address = "";
    /**
     * The three if_ flags default to the string "0" rather than an empty string.
     */
    public String if_ticket = "0";
    public String if_hotel = "0";
    public String if_girl = "0";
    public String remark = "";
    /**
     * test starts null, unlike the other text fields, which start empty.
     */
    public String test;
    public String cover = "";
    public String money = "";

    public double lat;
    public double lon;
    public String location_pic;

    public PackPartyCreateUp() {
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/add";
    }

    @Override
    public void addValueToMap() {
        add("type_id", type_id);
        add("title", title);
        add("test", test);
        add("start_time", start_time);
        add("end_time", end_time);
        add("address", address);
        add("if_ticket", if_ticket);
        add("if_hotel", if_hotel);
        add("if_girl", if_girl);
        add("remark", remark);
        add("need_num", need_num);
        add("money", money);
        add("cover", cover);

        // lat, lon and location_pic are sent but not restored by getProCreateInfo, so after a
        // reload they keep whatever values this object already held.
        add("lat", lat);
        add("lon", lon);
        add("location_pic", location_pic);
    }

    public void cleanSaveData(Context context) {
        ToolCommon.setPreferencesValue(context, "party_create_info", "info", "");
    }

    public void saveData(Context context) {
        // The draft is whatever getUpJsonString returns, and getProCreateInfo reads it back by the
        // keys used in addValueToMap.
        ToolCommon.setPreferencesValue(context, "party_create_info", "info", getUpJsonString());
    }

    public void getProCreateInfo(Context context) {
        String preferencesValue = ToolCommon.getPreferencesValue(context, "party_create_info", "info");
        try {
            // After cleanSaveData the stored value is empty, which is not a JSON object, so the
            // constructor throws and no field changes. In a valid draft, an absent key turns its
            // field into an empty string, so the if_ flags lose their "0" default.
            JSONObject jsonObject = new JSONObject(preferencesValue);
            type_id = jsonObject.optString("type_id");
            title = jsonObject.optString("title");
            test = jsonObject.optString("test");
            start_time = jsonObject.optString("start_time");
            end_time = jsonObject.optString("end_time");
            address = jsonObject.optString("address");
            if_ticket = jsonObject.optString("if_ticket");
            if_hotel = jsonObject.optString("if_hotel");
            if_girl = jsonObject.optString("if_girl");
            remark = jsonObject.optString("remark");
            need_num = jsonObject.optString("need_num");
            cover = jsonObject.optString("cover");
            money = jsonObject.optString("money");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
