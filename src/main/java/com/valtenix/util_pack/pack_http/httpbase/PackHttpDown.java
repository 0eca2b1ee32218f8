/*
 * Base holder for a JSON response with top-level code, msg, time and data fields. fitParent reads
 * them, passes the data text to fitData only when code is 0, and records the server time in
 * ConfigInfo. Callers read the public fields directly, and HttpRunable fills fileOssUrls for
 * uploads.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import com.valtenix.util_pack.app_config.ConfigInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PackHttpDown implements Serializable {

    public boolean reqSucc = false;
    public int code = -1;
    public String errStr;
    public String errStrCode;
    public String contentdData;
    public long serviceTime;
    public final Map<String, String> fileOssUrls = new HashMap<>();

    public void fitParent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optInt("code", -1);
            errStr = jsonObject.optString("msg");
            errStrCode = errStr + "  " + code;
            // time is read as seconds and stored in milliseconds, so 1700 becomes 1700000; a
            // missing time gives 0.
            serviceTime = jsonObject.optLong( "time")*1000;
            if (code == 0) {
                reqSucc = true;
                contentdData = jsonObject.optString("data");
                fitData(contentdData);
            } else {
                reqSucc = false;
                // On error codes the raw data text is kept only when the field is present, and
                // fitData is not called.
                if (jsonObject.has("data"))
                    contentdData = jsonObject.optString("data");
            }
            ConfigInfo.getInstance().setLastServiceTime(serviceTime);
        } catch (JSONException e) {
            // An unparseable body leaves the fields as they were and skips the server-time update.
            e.printStackTrace();
        }
    }

    public abstract void fitData(String json);
}
