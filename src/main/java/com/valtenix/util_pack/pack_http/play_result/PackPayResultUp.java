/*
 * Request that asks the payment lookup endpoint for the record whose id the caller puts in the id
 * field.
 */
package com.valtenix.util_pack.pack_http.play_result;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPayResultUp extends PackHttpUp {
    public String id;
    @Override
    public void addValueToMap() {
        add("id",id);
    }

    @Override
    public String getUrl() {
        return "/home/api/pay/get";
    }

}
