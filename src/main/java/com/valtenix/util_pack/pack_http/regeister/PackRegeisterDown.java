/*
 * Reads the access_token field from a JSON response, keeps it in acc_token and copies it into the
 * user info held by the ConfigInfo singleton.
 */
package com.valtenix.util_pack.pack_http.regeister;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackRegeisterDown extends PackHttpDown {
    public String acc_token;
    @Override
    public void fitData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // getString throws when the key is absent, so the copy below is skipped and both
            // tokens keep their earlier values.
            acc_token = obj.getString("access_token");
            ConfigInfo.getInstance().getUserInfo().user_token = acc_token;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
