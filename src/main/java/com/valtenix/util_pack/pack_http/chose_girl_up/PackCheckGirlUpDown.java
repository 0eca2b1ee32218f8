/*
 * Reads the reply to the friend submission, keeping only the "num" value as a string.
 */
package com.valtenix.util_pack.pack_http.chose_girl_up;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCheckGirlUpDown extends PackHttpDown {

    public String num;

    @Override
    public void fitData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Empty string if the key is absent; stays null if parsing fails.
            num = object.optString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
