/*
 * Sends a PublishRoamParam as a Gson-serialized JSON body to home/api/dynamics/add; with a null
 * param the body comes from the base class, and addValueToMap adds nothing.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;
import com.valtenix.util_pack.system.GsonUtils;

public class PackRoamGetFeedListUp extends PackHttpUp {

    private PublishRoamParam param;

    public PackRoamGetFeedListUp(PublishRoamParam param) {
        this.param = param;
    }

    @Override
    public String getBodyString() {
        return param != null ? GsonUtils.toJson(param) : super.getBodyString();
    }

    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "home/api/dynamics/add";
    }
}
