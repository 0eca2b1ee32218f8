/*
 * Parses the cover-list response into ItemCover objects. It reads each element of the "list" array
 * and copies five string fields into a new item.
 */
package com.valtenix.util_pack.pack_http.cover_circle;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCoverCircleDown extends PackHttpDown {
    public List<ItemCover> dataList = new ArrayList<ItemCover>();

    @Override
    public void fitData(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // Cleared only after the text parses, so malformed input leaves the previous items in
            // place.
            dataList.clear();
            JSONObject typeJson;
            JSONArray array = obj.optJSONArray("list");
            // A missing "list" makes the length 0, so the loop does not run and dataList stays
            // empty.
            for (int i = 0, leng = array == null ? 0 : array.length(); i < leng; i++) {
                typeJson = array.optJSONObject(i);
                ItemCover item = new ItemCover();
                // optString fills absent keys with empty strings, so each item always has non-null
                // fields.
                item.id = typeJson.optString("id");
                item.path = typeJson.optString("path");
                item.oos_id = typeJson.optString("oos_id");
                item.status = typeJson.optString("status");
                item.code = typeJson.optString("code");
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
