/*
 * Request for the meeting leave endpoint: addValueToMap sends only meeting_id, which is the empty
 * string when the caller leaves it unset.
 */
package com.valtenix.util_pack.pack_http.party_leave;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyLeaveUp extends PackHttpUp {

    public String meeting_id = "";

    @Override
    public void addValueToMap() {
        add("meeting_id",meeting_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/leave";
    }
}
