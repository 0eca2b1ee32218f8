/*
 * Parses the recommended-community response into a list of ItemCircle objects. It also keeps the
 * raw text so that it can be cached and parsed again later. saveFit stores that text through
 * ToolCommon's preference helpers, and getSaveFix reads it back and parses it as if it had just
 * arrived.
 */
package com.valtenix.util_pack.pack_http.circle_main;

import android.content.Context;

import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleMainDown extends PackHttpDown {
    public List<ItemCircle> dataList = new ArrayList<ItemCircle>();

    /**
     * Set to the last string given to fitData; saveFit writes whatever this holds, so it should be
     * called after fitData.
     */
    public String fitStr;

    public void saveFit(Context context) {
        ToolCommon.setPreferencesValue(context, "roof_def", "circle_main", fitStr);
    }

    /**
     * Replaces dataList with the parsed saved text, which yields an empty list if nothing usable
     * was stored.
     */
    public void getSaveFix(Context context) {
        fitData(ToolCommon.getPreferencesValue(context, "roof_def", "circle_main"));
    }

    @Override
    public void fitData(String jsonStr) {
        try {
            // Recorded before parsing, so even text that fails to parse becomes fitStr and would
            // be saved by saveFit.
            fitStr = jsonStr;
            // Cleared before parsing, so malformed input or a missing "list" leaves dataList empty
            // rather than holding older items.
            dataList.clear();

            JSONObject obj = new JSONObject(jsonStr);
            JSONArray array = obj.optJSONArray("list");
            if (array == null) {
                return;
            }
            JSONObject json;
            JSONObject infoJson;
            for (int i = 0, leng = array.length(); i < leng; i++) {
                json = array.optJSONObject(i);
                ItemCircle item = new ItemCircle();
                // The fields come from each entry's nested "info" object; a missing "info" gives
                // null, and fixData then leaves the item's fields unset.
                infoJson = json.optJSONObject("info");
                item.fixData(infoJson);
                // Overwrites the type_id that fixData read from "info" with the one on the outer
                // list entry.
                item.type_id = json.optString("type_id");
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
