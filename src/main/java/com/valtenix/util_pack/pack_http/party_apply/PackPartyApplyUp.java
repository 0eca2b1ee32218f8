/*
 * Builds the meeting application request to /home/api/meeting/apply. meeting_id and remark both
 * start as empty strings, so neither is null when addValueToMap reads them.
 */
package com.valtenix.util_pack.pack_http.party_apply;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyApplyUp extends PackHttpUp {

    public String meeting_id = "";
    public String remark = "";

    public PackPartyApplyUp() {
        super();
    }

    @Override
    public void addValueToMap() {
        add("meeting_id", meeting_id);
        add("remark", remark);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/apply";
    }
}
