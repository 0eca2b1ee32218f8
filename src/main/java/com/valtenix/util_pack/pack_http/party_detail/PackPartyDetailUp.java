/*
 * Builds the party detail request, sending the public id field to the meeting get endpoint.
 */
package com.valtenix.util_pack.pack_http.party_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyDetailUp extends PackHttpUp {

    public String id = "";

    @Override
    public String getUrl() {
        return "/home/api/meeting/get";
    }

    @Override
    public void addValueToMap() {
        add("id", id);
    }
}
