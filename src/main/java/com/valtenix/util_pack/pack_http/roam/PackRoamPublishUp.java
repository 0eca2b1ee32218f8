/*
 * Publishes a feed entry by sending the PublishRoamParam, serialized to JSON with Gson, as the
 * body to home/api/dynamics/add; a null param falls back to the base class body.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;
import com.valtenix.util_pack.system.GsonUtils;

public class PackRoamPublishUp extends PackHttpUp {

    private PublishRoamParam param;

    public PackRoamPublishUp(PublishRoamParam param) {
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
