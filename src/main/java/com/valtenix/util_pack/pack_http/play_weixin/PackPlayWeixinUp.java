/*
 * Request that sends the money field, as set by the caller, to the payment endpoint.
 */
package com.valtenix.util_pack.pack_http.play_weixin;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPlayWeixinUp extends PackHttpUp {
    public String money;

    @Override
    public void addValueToMap() {
        add("money", money);
    }

    @Override
    public String getUrl() {
        return "/home/api/pay/wxpay";
    }

}
