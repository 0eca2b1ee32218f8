/*
 * Parses a response object whose "list" array holds user records, turning each element into a
 * WDUserInfo that is appended to dataList.
 */
package com.valtenix.util_pack.pack_http.search_use;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackSearchUserDown extends PackHttpDown {

    public List<WDUserInfo> dataList = new ArrayList<>();

    @Override
    public void fitData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray array = object.optJSONArray("list");
            // A missing or non-array "list" leaves dataList untouched. fitData does not clear
            // dataList, so a second call appends after the earlier entries.
            for (int i = 0; array != null && i < array.length(); i++) {
                WDUserInfo bean = new WDUserInfo();
                // getJSONObject throws for a non-object element, which ends the loop and keeps
                // only the entries added before it.
                bean.fitGetUserInfo(array.getJSONObject(i));
                dataList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
