/*
 * Builds one ItemParty per object in the reply's list array, each filled by its own fixData, and
 * keeps them in dataList in array order.
 */
package com.valtenix.util_pack.pack_http.party_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the meeting list (data.list).
 */
public class PackPartyListDown extends PackHttpDown {

    public List<ItemParty> dataList = new ArrayList<>();

    @Override
    public void fitData(String json) {
        try {
            // Cleared first, so reusing this reply object replaces the previous page instead of
            // appending to it.
            dataList.clear();
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("list");
            // A missing or non-array list leaves dataList empty.
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject job = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (job == null) {
                    continue;
                }
                ItemParty item = new ItemParty();
                item.fixData(job);
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
