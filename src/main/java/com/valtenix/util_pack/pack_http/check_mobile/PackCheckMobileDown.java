/*
 * Reads the reply to a mobile-number check, filling the id and three binding fields from a JSON
 * object.
 */
package com.valtenix.util_pack.pack_http.check_mobile;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONObject;

public class PackCheckMobileDown extends PackHttpDown {

    public String id;
    public String bind_wx;
    public String bind_qq;
    public String bind_wb;

    @Override
    public void fitData(String result) {
        try {
            JSONObject obj = new JSONObject(result);

            // Missing keys become empty strings; if parsing fails, all four fields keep their
            // prior values.
            id = obj.optString("id");
            bind_wx = obj.optString("bind_wx");
            bind_qq = obj.optString("bind_qq");
            bind_wb = obj.optString("bind_wb");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
