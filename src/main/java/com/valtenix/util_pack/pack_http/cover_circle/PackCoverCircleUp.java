/*
 * Builds the request for the community getcover endpoint; it sends no parameters of its own.
 */
package com.valtenix.util_pack.pack_http.cover_circle;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCoverCircleUp extends PackHttpUp {

    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/community/getcover";
    }
}
