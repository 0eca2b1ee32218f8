package com.valtenix.util_pack.pack_http.look_list;

import com.valtenix.activity.main.fragment.fra_main.temp.ItemMainPager;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the people list (data.list). The "last online" text of each user is worked out
 * against the server time of this reply, or the device time when the reply carries none.
 */
public class PackLookListDown extends PackHttpDown {

    public List<ItemMainPager> dataList = new ArrayList<>();

    @Override
    public void fitData(String json) {
        try {
            dataList.clear();
            long now = serviceTime > 0 ? serviceTime : System.currentTimeMillis();
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("list");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ItemMainPager pager = new ItemMainPager();
                pager.fitData(now, item);
                dataList.add(pager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
