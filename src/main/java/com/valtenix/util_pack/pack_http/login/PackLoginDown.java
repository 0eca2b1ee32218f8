/*
 * Parses the login response and writes the access token both to acc_token and into the user info
 * held by the ConfigInfo singleton, so later readers of user_token see it.
 */
package com.valtenix.util_pack.pack_http.login;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackLoginDown extends PackHttpDown {
    public String acc_token;

    @Override
    public void fitData(String data) {
        try {
            JSONObject result= new JSONObject(data);
            // getString throws when access_token is absent, so the catch skips the shared update
            // and the earlier user_token stays in place.
            acc_token=result.getString("access_token");
            ConfigInfo.getInstance().getUserInfo().user_token=acc_token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
