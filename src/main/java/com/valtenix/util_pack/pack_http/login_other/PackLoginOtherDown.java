/*
 * Parses the third-party login reply, keeping its access_token here and also writing it onto the
 * shared user info held by ConfigInfo.
 */
package com.valtenix.util_pack.pack_http.login_other;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackLoginOtherDown extends PackHttpDown {

    public String acc_token;

    public PackLoginOtherDown() {
        super();
    }

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // getString throws when access_token is missing, so the next line is skipped and the
            // stored user token keeps its earlier value.
            acc_token = obj.getString("access_token");
            ConfigInfo.getInstance().getUserInfo().user_token = acc_token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
