/*
 * A request with no parameters, so only the fixed path from getUrl sets it apart.
 */
package com.valtenix.util_pack.pack_http.invitation_code_state;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackInvitationCodeStateUp extends PackHttpUp {

    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/user/applycode";
    }

}
