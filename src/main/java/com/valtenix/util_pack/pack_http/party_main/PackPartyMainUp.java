/*
 * Request for the meeting recommend endpoint. It adds no parameters of its own.
 */
package com.valtenix.util_pack.pack_http.party_main;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyMainUp extends PackHttpUp {
    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/recommend";
    }
}
