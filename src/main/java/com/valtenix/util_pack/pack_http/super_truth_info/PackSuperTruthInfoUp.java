/*
 * Requests the detail of one entry, sending its id to the supertruth get path.
 */
package com.valtenix.util_pack.pack_http.super_truth_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSuperTruthInfoUp extends PackHttpUp {
    @Override
    public String getUrl() {
        return "/home/api/supertruth/get";
    }

    public String id;

    @Override
    public void addValueToMap() {
        add("id",id);
    }
}
