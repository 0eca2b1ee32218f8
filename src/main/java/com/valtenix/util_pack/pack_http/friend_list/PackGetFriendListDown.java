/*
 * Turns the friend list response into ItemFirend objects. fitData reads the list array, copies ten
 * string fields from each element into a new item, and appends that item to dataList.
 */
package com.valtenix.util_pack.pack_http.friend_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackGetFriendListDown extends PackHttpDown {

    /**
     * fitData never clears this list, so parsing twice into the same instance appends a second
     * copy of the entries.
     */
    public List<ItemFirend> dataList = new ArrayList<>();
    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            JSONArray array = obj.optJSONArray("list");
            // The null check inside the loop condition makes a missing or non-array list give an
            // empty dataList instead of throwing.
            for(int i =0;array != null && i<array.length();i++)
            {
                ItemFirend itemFirend = new ItemFirend();
                // getJSONObject throws if an element is not an object, and the catch then ends the
                // loop, keeping only the items added before it; for example, with [obj, 5, obj]
                // only the first item remains.
                JSONObject jsonObject = array.getJSONObject(i);
                itemFirend.id = jsonObject.optString("id");//	string 好友表ID
                itemFirend.customer_id = jsonObject.optString("customer_id");//	string 客户ID
                itemFirend.friend_id = jsonObject.optString("friend_id");//	string 好友ID
                itemFirend.status = jsonObject.optString("status");//	string 用户状态「1.正常 2.拉黑 3.屏蔽朋友圈 4.删除」
                itemFirend.ctime = jsonObject.optString("ctime");// string 用户添加时间
                itemFirend.utime = jsonObject.optString("utime");// string 用户删除时间
                itemFirend.avatar = jsonObject.optString("avatar");//	string 头像
                itemFirend.nickname = jsonObject.optString("nickname");//	string 昵称
                itemFirend.sex = jsonObject.optString("sex");//	string 性别
                itemFirend.signature = jsonObject.optString("signature");//	string 个人简介
                dataList.add(itemFirend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
