/*
 * Builds the request for a single group, sending the id field as the "id" parameter; id has no
 * default and must be set first.
 */
package com.valtenix.util_pack.pack_http.group_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetGroupInfoUp extends PackHttpUp {

    public String id;

    @Override
    public String getUrl() {
        return "/home/api/public/getgroup";
    }

    @Override
    public void addValueToMap() {
        add("id", id);
    }
}
