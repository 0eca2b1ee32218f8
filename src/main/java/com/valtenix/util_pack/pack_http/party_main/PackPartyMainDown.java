/*
 * Parses a reply whose list array holds entries with an info object and a type_id into ItemCircle
 * items, and can cache the raw reply in shared preferences. fitData remembers the text it gets in
 * fitStr, saveFit stores that text under roof_def/party_main, and getSaveFix feeds the stored text
 * back through fitData. As a result, saveFit has something to store only after fitData has run.
 */
package com.valtenix.util_pack.pack_http.party_main;

import android.content.Context;

import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyMainDown extends PackHttpDown {
    public List<ItemCircle> dataList = new ArrayList<>();

    public String fitStr;

    public void saveFit(Context context){
        ToolCommon.setPreferencesValue(context,
                "roof_def","party_main", fitStr);
    }

    public void getSaveFix(Context context){
        fitData(ToolCommon.getPreferencesValue(context,
                "roof_def","party_main"));
    }

    @Override
    public void fitData(String strJson) {
        try {
            // Recorded before parsing, so saveFit later writes exactly this text even if the parse
            // below fails.
            fitStr = strJson;
            // Cleared first so that a reload replaces the earlier entries instead of appending to
            // them.
            dataList.clear();
            JSONObject rootObject = new JSONObject(strJson);
            JSONArray list = rootObject.optJSONArray("list");
            // The null check lets a reply without a list array give an empty dataList.
            for (int i = 0;list != null && i<list.length();i++){
                JSONObject job = list.optJSONObject(i);
                ItemCircle item = new ItemCircle();
                item.fixData(job.optJSONObject("info"));
                // Set after fixData, so the outer entry's type_id overrides any value fixData set.
                item.type_id = job.optString("type_id");
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
