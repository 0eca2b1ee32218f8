/*
 * Request for the pay create endpoint: addValueToMap sends card_id, order_type_id, pay_type_id and
 * remark. order_type_id defaults to "1", and pay_type_id stays empty until the caller sets it.
 */
package com.valtenix.util_pack.pack_http.pay_com;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPlayComUp extends PackHttpUp {
    public String card_id;
    public String order_type_id = "1";// 订单类型id
    public String pay_type_id = "";// 支付类型id,1支付宝2微信
    public String remark;

    @Override
    public void addValueToMap() {
        add("card_id",card_id);
        add("order_type_id",order_type_id);
        add("pay_type_id",pay_type_id);
        add("remark",remark);
    }

    @Override
    public String getUrl() {
        return "/home/api/pay/create";
    }
}
