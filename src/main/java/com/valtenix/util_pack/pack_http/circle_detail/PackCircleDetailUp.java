/*
 * Builds the request for one circle's details, sending the id field to the community get endpoint.
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleDetailUp extends PackHttpUp {
    /**
     * Empty until the caller sets the circle id.
     */
    public String id = "";


    @Override
    public void addValueToMap() {
        add("id", id);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/get";
    }
}
