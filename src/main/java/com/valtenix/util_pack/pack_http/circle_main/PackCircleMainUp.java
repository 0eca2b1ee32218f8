/*
 * Builds the request for the community recommend endpoint; it sends no parameters of its own.
 */
package com.valtenix.util_pack.pack_http.circle_main;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleMainUp extends PackHttpUp {

    @Override
    public void addValueToMap() {
    }

    @Override
    public String getUrl() {
        return "/home/api/community/recommend";
    }
}
