package com.valtenix.util_pack.pack_http.wd_apply;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * Builds an apply request for a housetop record; both fields start as empty strings, so a caller
 * who sets nothing sends two empty values.
 */
public class PackWDApplyUp extends PackHttpUp {

    public String housetop_id = "";//红包神器对应的id
    public String apply_remark = "";//留言

    @Override
    public void addValueToMap() {
        add("housetop_id", housetop_id);
        // The message field is sent under the key "remark", not "apply_remark".
        add("remark", apply_remark);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/apply";
    }

}
