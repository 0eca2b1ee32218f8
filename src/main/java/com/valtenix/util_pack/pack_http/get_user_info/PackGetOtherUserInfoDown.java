/*
 * Parses another user's profile response into this object's own public WDUserInfo bean, so the
 * ConfigInfo user record is not touched.
 */
package com.valtenix.util_pack.pack_http.get_user_info;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGetOtherUserInfoDown extends PackHttpDown {

    public WDUserInfo bean = new WDUserInfo();

    @Override
    public void fitData(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // Uses the same fitGetUserInfo mapping as the response for the profile endpoint that
            // takes no id.
            bean.fitGetUserInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
