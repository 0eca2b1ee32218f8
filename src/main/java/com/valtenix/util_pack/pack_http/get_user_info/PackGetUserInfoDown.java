/*
 * Parses the profile response twice from the same JSON, once into the shared ConfigInfo user
 * record and once into a local bean, then copies the inherited serviceTime into both.
 */
package com.valtenix.util_pack.pack_http.get_user_info;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGetUserInfoDown extends PackHttpDown {

    WDUserInfo bean = new WDUserInfo();

    @Override
    public void fitData(String s) {
        try {
            // If the string is not valid JSON, the exception is thrown here, so neither record is
            // filled and serviceTime is not copied.
            JSONObject json = new JSONObject(s);
            ConfigInfo.getInstance().getUserInfo().fitGetUserInfo(json);
            bean.fitGetUserInfo(json);
            bean.serviceTime = serviceTime;
            ConfigInfo.getInstance().getUserInfo().serviceTime = serviceTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
