/*
 * Parses a dictionary lookup response into lists of ItemEvaluate, one list per requested code. The
 * constructor splits the codes, and fitData reads the array under each code and stores the
 * resulting list in mapList under that code.
 */
package com.valtenix.util_pack.pack_http.get_evaluate_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackGetEvaluateInfoDown extends PackHttpDown {
    /**
     * Each code handled before any parse failure gets an entry, which is empty when its array is
     * missing, so a lookup for it does not return null.
     */
    public Map<String,List<ItemEvaluate>> mapList = new HashMap<>();
    public String[] key;
    // key 为逗号分隔的字典编码
    public PackGetEvaluateInfoDown(String key)
    {
        // Splits on commas without trimming, so "CustomerDesign,CustomerWine" gives two keys but
        // "A, B" gives "A" and " B"; a null argument throws NullPointerException here.
        this.key = key.split(",");
    }

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            for(int j =0;j<key.length;j++)
            {
                JSONArray array = obj.optJSONArray(key[j]);
                List<ItemEvaluate> evaluateList = new ArrayList<>();
                for(int i =0;array != null && i<array.length();i++)
                {
                    ItemEvaluate itemEvaluate = new ItemEvaluate();
                    // A non-object element makes getJSONObject throw; the catch then stops the
                    // outer loop, so this code and all later codes get no entry.
                    itemEvaluate.fix(array.getJSONObject(i));
                    evaluateList.add(itemEvaluate);
                }
                mapList.put(key[j],evaluateList);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
