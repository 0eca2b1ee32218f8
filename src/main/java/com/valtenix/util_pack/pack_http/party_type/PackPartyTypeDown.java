/*
 * Parses the category reply into ItemPartyType entries and caches the raw text in shared
 * preferences under main_find/party_type. fitData records the text it gets, and saveData writes
 * that text back. getData reads the cached text, runs it through fitData to refill dataList, and
 * returns it.
 */
package com.valtenix.util_pack.pack_http.party_type;

import android.content.Context;
import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyTypeDown extends PackHttpDown {
    private String strContext;
    public List<ItemPartyType> dataList = new ArrayList<>();


    @Override
    public void fitData(String strJson) {
        try {
            // Kept before parsing, so saveData stores the last text given to fitData.
            strContext = strJson;
            dataList.clear();
            JSONObject rootObject = new JSONObject(strJson);
            // getJSONArray throws when list is missing or is not an array. The catch below then
            // leaves dataList empty.
            JSONArray list = rootObject.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject joItem = list.optJSONObject(i);
                ItemPartyType item = new ItemPartyType();
                item.fixData(joItem);
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveData(Context context){
        // Skipping empty text keeps the earlier cache when fitData has not run or was given an
        // empty string.
        if(!TextUtils.isEmpty(strContext)){
            ToolCommon.setPreferencesValue(context, "main_find","party_type",strContext);
        }
    }

    public String getData(Context context){
        String str = ToolCommon.getPreferencesValue(context, "main_find","party_type");
        fitData(str);
        return str;
    }

}
