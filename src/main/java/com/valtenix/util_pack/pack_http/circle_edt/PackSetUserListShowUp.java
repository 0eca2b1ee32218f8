/*
 * Sends an edit for one community, carrying its id and the if_allow_member flag to the community
 * edit endpoint.
 */
package com.valtenix.util_pack.pack_http.circle_edt;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSetUserListShowUp extends PackHttpUp {
    public String id;
    /**
     * Both fields start as null until the caller sets them.
     */
    public String if_allow_member;

    @Override
    public void addValueToMap() {
        add("id", id);
        add("if_allow_member", if_allow_member);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/edit";
    }
}
