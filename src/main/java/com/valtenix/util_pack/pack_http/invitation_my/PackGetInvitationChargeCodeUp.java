/*
 * A request with no parameters, so only the fixed path from getUrl sets it apart.
 */
package com.valtenix.util_pack.pack_http.invitation_my;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetInvitationChargeCodeUp extends PackHttpUp {

    @Override
    public void addValueToMap() {

    }


    @Override
    public String getUrl() {
        return "/home/api/invite/getmoneycode";
    }
}
