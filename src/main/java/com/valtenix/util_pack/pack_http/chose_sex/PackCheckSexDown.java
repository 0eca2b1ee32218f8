/*
 * Parses the sex-setting reply and stores its access token here and in the shared user info from
 * ConfigInfo.
 */
package com.valtenix.util_pack.pack_http.chose_sex;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCheckSexDown extends PackHttpDown {

    public String acc_token;

    @Override
    public void fitData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // getString throws when "acc-token" is missing, which skips the shared update below
            // and leaves the old token in place.
            acc_token = object.getString("acc-token");
            ConfigInfo.getInstance().getUserInfo().user_token = acc_token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
