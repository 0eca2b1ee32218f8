/*
 * Defines a request that exchanges coins for diamonds by posting the amount, converted to a
 * decimal string, as "coin" to the change-diamond endpoint.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 金币兑换钻石
 */

public class ExchangeCoinToDiamondUp extends PackHttpUp {
    private int coin;

    public ExchangeCoinToDiamondUp(int coin) {
        this.coin = coin;
    }

    @Override
    public void addValueToMap() {
        upMap.put("coin", String.valueOf(coin));
    }

    @Override
    public String getUrl() {
        return "home/api/recharge/changediamond";
    }
}
