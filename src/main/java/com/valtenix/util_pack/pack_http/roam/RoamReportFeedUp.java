/*
 * Reports a feed entry to /home/api/dynamics/accusation by putting the feed id and reason as
 * strings into upMap; a null reason becomes the text null.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RoamReportFeedUp extends PackHttpUp {
    private int feedId;

    private String reason;

    public RoamReportFeedUp(int feedId, String reason) {
        this.feedId = feedId;
        this.reason = reason;
    }

    @Override
    public void addValueToMap() {
        upMap.put("dynamics_id", feedId + "");
        upMap.put("reason", reason + "");
    }

    @Override
    public String getUrl() {
        return "/home/api/dynamics/accusation";
    }
}
