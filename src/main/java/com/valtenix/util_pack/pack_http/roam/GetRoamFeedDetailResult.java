/*
 * Holds the list of RoamFeed items returned for a feed detail request; the list stays null until
 * it is set.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.RoamFeed;

import java.util.List;

public class GetRoamFeedDetailResult {

    private List<RoamFeed> list;

    public List<RoamFeed> getList() {
        return list;
    }

    public void setList(List<RoamFeed> list) {
        this.list = list;
    }

}
