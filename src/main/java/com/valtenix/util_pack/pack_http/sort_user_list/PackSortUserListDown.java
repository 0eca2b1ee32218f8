/*
 * Parses a top-level JSON array into ItemSortUser entries, which it holds in dataList.
 */
package com.valtenix.util_pack.pack_http.sort_user_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.sort_user_main.ItemSortUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PackSortUserListDown extends PackHttpDown {

    public List<ItemSortUser> dataList = new ArrayList<>();

    @Override
    public void fitData(String data) {
        try {
            // Clearing first means each call replaces the previous result instead of appending to
            // it.
            dataList.clear();
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                ItemSortUser bean = new ItemSortUser();
                // optJSONObject returns null for a non-object element, so fixData throws a
                // NullPointerException. The catch of Exception then ends parsing with only the
                // earlier entries kept.
                bean.fixData(array.optJSONObject(i));
                dataList.add(bean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
