/*
 * Handles the diamond purchase response by parsing it as JSON and refreshing the shared user
 * record held by ConfigInfo through fitGetUserInfo.
 */
package com.valtenix.util_pack.pack_http.get_pay_sign;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGetPaySignDown extends PackHttpDown {

    WDUserInfo bean = new WDUserInfo();

    @Override
    public void fitData(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // The update goes to the ConfigInfo instance, not to the bean field declared above.
            ConfigInfo.getInstance().getUserInfo().fitGetUserInfo(json);
        } catch (JSONException e) {
            // Invalid JSON leaves the shared user record untouched.
            e.printStackTrace();
        }
    }
}
