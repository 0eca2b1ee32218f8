/*
 * Requests a community's white list, sending the id given to the constructor under "community_id".
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetWhiteListUp extends PackHttpUp {
    private int cid;

    public PackGetWhiteListUp(int cid) {
        this.cid = cid;
    }

    @Override
    public void addValueToMap() {
        // Writes upMap directly instead of going through add, and puts the int unchanged.
        upMap.put("community_id", cid);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/getwhite";
    }
}
