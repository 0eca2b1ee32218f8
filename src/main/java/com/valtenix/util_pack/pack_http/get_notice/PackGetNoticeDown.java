/*
 * Parses a document response by reading the nested "info" object and copying its text fields into
 * public strings; each key that is missing becomes an empty string through optString.
 */
package com.valtenix.util_pack.pack_http.get_notice;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGetNoticeDown extends PackHttpDown {

    public String code, title, content, ctime, status, bottom_info, id;

    @Override
    public void fitData(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject info = jo.optJSONObject("info");
            // Without an "info" object the method returns early, and every field keeps its prior
            // value, which is null on a fresh instance.
            if (info == null) {
                return;
            }
            code = info.optString("code");
            title = info.optString("title");
            content = info.optString("content");
            ctime = info.optString("ctime");
            status = info.optString("status");
            bottom_info = info.optString("bottom_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
