/*
 * Describes the diamond purchase request, which sends pay_money and recharge_card_id; the caller
 * sets both before addValueToMap runs.
 */
package com.valtenix.util_pack.pack_http.get_pay_sign;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetPaySignUp extends PackHttpUp {

    public String pay_money;
    public String recharge_card_id;

    @Override
    public String getUrl() {
        return "/home/api/recharge/buydiamond";
    }

    @Override
    public void addValueToMap() {
        add("pay_money",pay_money);
        add("recharge_card_id",recharge_card_id);
    }
}
