/*
 * Builds the request for the public getsetting endpoint and adds no parameters of its own.
 */
package com.valtenix.util_pack.pack_http.config;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class GetConfigSettingUp extends PackHttpUp {
    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/public/getsetting";
    }
}
