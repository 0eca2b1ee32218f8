/*
 * Turns the contacts-friend reply into WDUserInfo objects. fitData walks the "list" array, fills
 * one user for each entry and appends it to dataUserList. If setLocationList was called first with
 * the device's contacts, a user whose mobile matches a contact's number gets that contact's name
 * as remark, so that list must be set before fitData. The entry for the logged-in user is marked
 * with friendLocal 100.
 */
package com.valtenix.util_pack.pack_http.mail_list;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.PhoneDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友列表
 */
public class PackMailListDown extends PackHttpDown {

    /**
     * Created once and only appended to, so calling fitData twice keeps the rows from the first
     * call as well.
     */
    public List<WDUserInfo> dataUserList = new ArrayList<>();
    public List<PhoneDto> phoneList;

    public PackMailListDown() {
        super();
    }

    public void setLocationList(List<PhoneDto> records) {
        this.phoneList = records;
    }

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray arr = obj.optJSONArray("list");
            // A missing or non-array "list" makes arr null, so the loop does not run and
            // dataUserList stays empty.
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject objUser = arr.optJSONObject(i);
                WDUserInfo userInfo = new WDUserInfo();
                userInfo.nickname = objUser.optString("nickname");
                userInfo.user_id = objUser.optString("id");
                userInfo.setSignature(objUser.optString("signature"));
                userInfo.avatar = objUser.optString("avatar");
                userInfo.mobile = objUser.optString("mobile");
                userInfo.ctime = objUser.optString("ctime");
                // 用本地通讯录中的名字作为备注
                if(this.phoneList!=null){
                    for(int k = 0 ;k < this.phoneList.size();k++){
                        // Numbers must match exactly as strings, so "138 0000" and "1380000" do
                        // not match. The first matching contact wins. optString returns "" for a
                        // missing mobile, so equals is never called on null.
                        if(userInfo.mobile.equals(this.phoneList.get(k).getTelPhone())){
                            userInfo.remark = this.phoneList.get(k).getName();
                            break;
                        }
                    }
                }
                userInfo.area = objUser.optString("area");
                userInfo.sex = objUser.optInt("sex");
                userInfo.friendLocal = objUser.optInt("friend");
                // The ids are compared as text. For example, id "42" equals 42 + "", so
                // friendLocal becomes 100 and the server's friend value is overwritten.
                if (userInfo.user_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                    userInfo.friendLocal = 100;
                }
                dataUserList.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
