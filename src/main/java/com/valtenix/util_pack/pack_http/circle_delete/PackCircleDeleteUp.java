/*
 * Request pack that sends a community id to the delete endpoint; the id defaults to an empty
 * string.
 */
package com.valtenix.util_pack.pack_http.circle_delete;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleDeleteUp extends PackHttpUp {

    public String id = "";

    @Override
    public void addValueToMap() {
        add("id",id);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/del";
    }
}
