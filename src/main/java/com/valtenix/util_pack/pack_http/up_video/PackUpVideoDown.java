/*
 * Reads the cover, path and id of an uploaded video from a top-level JSON object; missing keys
 * become empty strings, while malformed JSON prints a stack trace and leaves the fields unchanged.
 */
package com.valtenix.util_pack.pack_http.up_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传Video
 */

public class PackUpVideoDown extends PackHttpDown {

    public String cover;
    public String path;
    public String id;
    @Override
    public void fitData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            cover = jsonObject.optString("cover");
            path = jsonObject.optString("path");
            id = jsonObject.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
