/*
 * Request for the profile endpoint that takes no id; it sends no parameters, so addValueToMap adds
 * nothing.
 */
package com.valtenix.util_pack.pack_http.get_user_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetUserInfoUp extends PackHttpUp {

    @Override
    public String getUrl() {
        return "/home/api/user/getinfo";
    }

    @Override
    public void addValueToMap() {

    }
}
