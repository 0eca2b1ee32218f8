/*
 * Sends the reply to a meeting join invitation. meeting_id and status go to add; status 1 agrees,
 * 0 refuses, and it defaults to 1.
 */
package com.valtenix.util_pack.pack_http.apply_to_join;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyApplyDetailUp extends PackHttpUp {

    public String meeting_id = "";
    public int status = 1;//1 同意 0拒绝

    @Override
    public void addValueToMap() {
        add("meeting_id",meeting_id);
        add("status", status);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/join";
    }
}
