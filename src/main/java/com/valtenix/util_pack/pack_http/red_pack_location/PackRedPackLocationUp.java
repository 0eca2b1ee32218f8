/*
 * Request that sends give_redbag_id to the red packet position endpoint.
 */
package com.valtenix.util_pack.pack_http.red_pack_location;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRedPackLocationUp extends PackHttpUp {
    /**
     * Sent as the string "4" unless the caller sets another id before addValueToMap runs.
     */
    public String give_redbag_id = "4";

    @Override
    public void addValueToMap() {
        add("give_redbag_id", give_redbag_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/redbag/showposition";
    }
}
