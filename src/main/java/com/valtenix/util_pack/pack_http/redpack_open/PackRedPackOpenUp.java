/*
 * Sends give_redbag_id and password to /home/api/redbag/receive. addValueToMap reads both public
 * fields, so they must be set before it runs.
 */
package com.valtenix.util_pack.pack_http.redpack_open;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRedPackOpenUp extends PackHttpUp {
    public String give_redbag_id;
    public String password;
    @Override
    public void addValueToMap() {
        add("give_redbag_id", give_redbag_id);
        add("password", password);
    }
    @Override
    public String getUrl() {
        return "/home/api/redbag/receive";
    }
}
