/*
 * Reads chkcode from the top level of the response. A missing key sets chkcode to an empty string,
 * while invalid JSON leaves its previous value and prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.regeist_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackVideoCodeDown extends PackHttpDown {

    public String chkcode;

    @Override
    public void fitData(String data) {
        try {
            JSONObject jsonOb = new JSONObject(data);
            chkcode = jsonOb.optString("chkcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
