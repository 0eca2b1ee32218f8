/*
 * Builds a detail request for a housetop record, sending the caller-set id, which defaults to an
 * empty string.
 */
package com.valtenix.util_pack.pack_http.wd_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackWDDetailUp extends PackHttpUp {

    public String id = "";//红包神器的id

    @Override
    public void addValueToMap() {
        add("id", id);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/get";
    }
}
