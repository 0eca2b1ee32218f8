/*
 * Builds the appraisal detail request, sending group_id, invitee_id and the design, wine and photo
 * values to its endpoint. All five fields start null until the caller sets them.
 */
package com.valtenix.util_pack.pack_http.party_evlaute_user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyEvaluateUserUp extends PackHttpUp {
    public String group_id;
    public String invitee_id;

    public String design;
    public String wine;
    public String photo;

    @Override
    public String getUrl() {
        return "/home/api/meeting/setmeetingappraisedetail";
    }

    @Override
    public void addValueToMap() {
        add("group_id", group_id);
        add("invitee_id", invitee_id);

        add("design", design);
        add("wine", wine);
        add("photo", photo);
    }
}
