/*
 * Builds the request for the community leave endpoint, sending one community_id parameter.
 */
package com.valtenix.util_pack.pack_http.circle_leave;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleLeaveUp extends PackHttpUp {

    /**
     * Stays an empty string unless the caller sets it before addValueToMap runs.
     */
    public String community_id = "";

    @Override
    public void addValueToMap() {
        add("community_id", community_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/leave";
    }
}
