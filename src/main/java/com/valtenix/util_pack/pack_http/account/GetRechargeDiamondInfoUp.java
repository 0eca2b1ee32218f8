/*
 * Defines a deprecated request to buy diamonds, sending the payment amount as pay_money and the
 * plan id as recharge_card_id.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

@Deprecated
public class GetRechargeDiamondInfoUp extends PackHttpUp {

    private String money;
    private String planId;

    public GetRechargeDiamondInfoUp(String money,String planId) {
        this.money = money;
        this.planId = planId;
    }

    @Override
    public void addValueToMap() {
        // Concatenating with "" turns a null amount or plan id into the text "null" instead of
        // throwing.
        upMap.put("pay_money", "" + money);
        upMap.put("recharge_card_id", "" + planId);
    }

    @Override
    public String getUrl() {
        return "home/api/recharge/buydiamond";
    }
}
