/*
 * Holds a list of RoamFeed items behind a getter and setter; the list is null until set.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.RoamFeed;

import java.util.List;

public class RoamListFeed {

    private List<RoamFeed> list;

    public List<RoamFeed> getList() {
        return list;
    }

    public void setList(List<RoamFeed> list) {
        this.list = list;
    }

}
