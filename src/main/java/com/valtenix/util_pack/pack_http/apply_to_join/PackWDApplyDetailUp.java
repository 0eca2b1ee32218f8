/*
 * Replies to a housetop join request by sending housetop_id and an int status, which starts at 1,
 * to the fixed housetop join path.
 */
package com.valtenix.util_pack.pack_http.apply_to_join;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackWDApplyDetailUp extends PackHttpUp {

    public String housetop_id = "";
    public int status = 1;

    @Override
    public void addValueToMap() {
        add("housetop_id",housetop_id);
        add("status",status);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/join";
    }
}
