/*
 * Request for the set_first_rechange endpoint: addValueToMap passes uid, rechange_id, order_no and
 * pay_money as given. Any field the caller leaves unset is handed to add as null.
 */
package com.valtenix.util_pack.pack_http.pay;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPayInfoUp extends PackHttpUp {

    public String uid;
    public String rechange_id;
    public String order_no;
    public String pay_money;

    @Override
    public void addValueToMap() {
        add("uid",uid);
        add("rechange_id",rechange_id);
        add("order_no",order_no);
        add("pay_money",pay_money);
    }

    @Override
    public String getUrl() {
        return "/home/user/set_first_rechange";
    }
}
