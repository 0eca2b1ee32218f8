/*
 * Sends code as the only parameter; it must be assigned before addValueToMap runs, because the
 * value is read at that moment.
 */
package com.valtenix.util_pack.pack_http.invitation_set_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSetInvitationCodeUp extends PackHttpUp {

    public String code;

    @Override
    public void addValueToMap() {
        add("code", code);
    }

    @Override
    public String getUrl() {
        return "/home/api/invite/setinvitecode";
    }
}
