/*
 * Defines a request that unbinds a third-party account, sending only the account type as "type"
 * through the base add helper.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * <解除第三方账号的绑定>
 */
public class PackRemoveThirdBindUp extends PackHttpUp {

    private int type;

    public PackRemoveThirdBindUp(int type) {
        this.type = type;
    }

    @Override
    public void addValueToMap() {
        add("type",type);
    }

    @Override
    public String getUrl() {
        return "/home/api/third/unbind";
    }
}
