package com.valtenix.util_pack.pack_http.wd_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * Builds a delete request for a housetop record, sending the caller-set id, which defaults to an
 * empty string.
 */
public class PackWDDeleteUp extends PackHttpUp {

    public String id = "";//红包神器的id

    @Override
    public void addValueToMap() {
        add("id", id);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/del";
    }
}
