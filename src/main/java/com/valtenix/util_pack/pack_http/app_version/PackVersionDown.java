/*
 * Reads the latest-version record out of a response body into public fields. fitData expects an
 * object whose info key holds an array, and it reads only the first element of that array.
 */
package com.valtenix.util_pack.pack_http.app_version;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackVersionDown extends PackHttpDown {
    public String id;
    public String type;
    public String md5;
    public String download;
    public String ver_name;
    public String title;
    public String if_force;
    public String remark;
    public String size;
    public int ver_code;
    public String ctime;

    @Override
    public void fitData(String json){
        try {
            JSONObject jobj = new JSONObject(json);
            JSONArray infos = jobj.optJSONArray("info");
            // A missing info array, or a first element that is absent or not an object, returns
            // early and leaves every field at its previous value, which is null, or 0 for
            // ver_code.
            JSONObject info = infos == null ? null : infos.optJSONObject(0);
            if (info == null) {
                return;
            }
            id = info.optString("id");
            type = info.optString("type");
            md5 = info.optString("md5");
            download = info.optString("download");
            ver_name = info.optString("ver_name");
            title = info.optString("title");
            if_force = info.optString("if_force");
            remark = info.optString("remark");
            size = info.optString("size");
            // optInt yields 0 when ver_code is missing or not numeric, while the string fields
            // fall back to an empty string.
            ver_code = info.optInt("ver_code");
            ctime = info.optString("ctime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
