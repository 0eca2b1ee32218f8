/*
 * Sends give_redbag_id as the only parameter to the path /home/api/redbag/get, reading the public
 * field when addValueToMap runs.
 */
package com.valtenix.util_pack.pack_http.red_packet_state;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRedPackStateUp extends PackHttpUp {

    public String give_redbag_id;
    @Override
    public String getUrl() {
        return "/home/api/redbag/get";
    }
    @Override
    public void addValueToMap() {
        add("give_redbag_id", give_redbag_id);
    }
}
