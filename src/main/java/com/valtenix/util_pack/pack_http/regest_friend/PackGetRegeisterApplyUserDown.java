/*
 * Parses a response whose list array holds entries with friend_id, avatar and nickname, turning
 * each entry into an ItemMainPager object kept in mainList.
 */
package com.valtenix.util_pack.pack_http.regest_friend;

import com.valtenix.activity.main.fragment.fra_main.temp.ItemMainPager;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackGetRegeisterApplyUserDown extends PackHttpDown {
    public List<ItemMainPager> mainList = new ArrayList<>();
    @Override
    public void fitData(String response) {
        try {
            // Clearing first makes each call replace the previous results instead of appending to
            // them.
            mainList.clear();
            JSONObject obj = new JSONObject(response);
            JSONArray arr = obj.optJSONArray("list");
            // A missing or non-array list gives null from optJSONArray, which ends the loop at
            // once and leaves mainList empty.
            for(int i=0;arr != null && i<arr.length();i++){
                JSONObject objs = arr.optJSONObject(i);
                ItemMainPager item = new ItemMainPager();
                item.id = objs.optString("friend_id");
                item.avatar = objs.optString("avatar");
                item.nickname = objs.optString("nickname");
                mainList.add(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
