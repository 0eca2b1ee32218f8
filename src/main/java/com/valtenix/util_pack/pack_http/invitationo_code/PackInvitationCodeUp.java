package com.valtenix.util_pack.pack_http.invitationo_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * Sends uid and then code, both read from public fields when addValueToMap runs, so both must be
 * assigned beforehand.
 */
public class PackInvitationCodeUp extends PackHttpUp {

    public String code;
    public String uid;

    @Override
    public void addValueToMap() {
        add("uid", uid);
        add("code", code);
    }

    @Override
    public String getUrl() {
        return "/home/user/invitation_code";
    }
}
