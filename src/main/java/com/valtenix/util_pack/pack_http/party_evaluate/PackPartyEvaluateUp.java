/*
 * Builds the meeting appraisal request from group_id, msg and star. star is sent as the string
 * "5.0" unless changed, while group_id and msg start null.
 */
package com.valtenix.util_pack.pack_http.party_evaluate;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyEvaluateUp extends PackHttpUp {

    public String group_id;
    public String star = "5.0";
    public String msg;

    @Override
    public String getUrl() {
        return "/home/api/meeting/setmeetingappraise";
    }

    @Override
    public void addValueToMap() {
        add("group_id", group_id);
        add("msg", msg);
        add("star", star);
    }
}
