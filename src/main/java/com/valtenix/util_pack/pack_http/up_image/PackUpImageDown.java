/*
 * Reads the stored path and id of an uploaded image from a top-level JSON object; missing keys
 * become empty strings and malformed JSON leaves both fields unchanged.
 */
package com.valtenix.util_pack.pack_http.up_image;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */

public class PackUpImageDown extends PackHttpDown {
    public String path;
    public String id;
    @Override
    public void fitData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            path = jsonObject.optString("path");
            id = jsonObject.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
