/*
 * Request for /home/api/dynamics/praise sending the feed id as dynamics_id and the count as
 * praise_num, both converted to strings before add.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RoamLikeFeedExecutor extends PackHttpUp {

    private int feedId;
    private int count;

    public RoamLikeFeedExecutor(int feedId, int count) {
        this.feedId = feedId;
        this.count = count;
    }

    @Override
    public void addValueToMap() {
        add("dynamics_id", feedId + "");
        add("praise_num", count + "");
    }

    @Override
    public String getUrl() {
        return "/home/api/dynamics/praise";
    }
}
