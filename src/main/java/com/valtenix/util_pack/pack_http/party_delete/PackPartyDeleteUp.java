/*
 * Builds the party-delete request, sending the meeting id held in the public id field to the
 * delete endpoint.
 */
package com.valtenix.util_pack.pack_http.party_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyDeleteUp extends PackHttpUp {

    public String id = "";

    @Override
    public String getUrl() {
        return "/home/api/meeting/del";
    }

    @Override
    public void addValueToMap() {
        add("id", this.id);
    }
}
