/*
 * Defines a request that binds a third-party account, sending type, openid and access_token
 * through the base add helper to the bind endpoint.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * <第三方账号绑定上传>
 */
public class PackThirdBindUp extends PackHttpUp {

    private int type;
    /**
     * This token is sent unchanged as access_token alongside the openid.
     */
    private String access_token;
    private String openid;

    public PackThirdBindUp(int type, String access_token, String openid) {
        this.type = type;
        this.access_token = access_token;
        this.openid = openid;
    }

    @Override
    public void addValueToMap() {
        add("type",type);
        add("openid",openid);
        add("access_token",access_token);
    }

    @Override
    public String getUrl() {
        return "/home/api/third/bind";
    }
}
