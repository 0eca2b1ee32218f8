/*
 * Request for home/api/message/readall that adds no parameters.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RoamSetAllMessageReadUp extends PackHttpUp {

    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "home/api/message/readall";
    }
}
