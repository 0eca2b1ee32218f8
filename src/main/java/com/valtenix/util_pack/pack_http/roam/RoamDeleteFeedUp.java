/*
 * Request for home/api/dynamics/del that writes the feed id, converted to a string, straight into
 * upMap under dynamics_id.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RoamDeleteFeedUp extends PackHttpUp {
    private int feedId;

    public RoamDeleteFeedUp(int feedId) {
        this.feedId = feedId;
    }

    @Override
    public void addValueToMap() {
        upMap.put("dynamics_id", feedId + "");
    }

    @Override
    public String getUrl() {
        return "home/api/dynamics/del";
    }
}
