/*
 * Request for the group list endpoint, sending the id field as the "id" parameter; id has no
 * default.
 */
package com.valtenix.util_pack.pack_http.group_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetGroupListUp extends PackHttpUp {
    public String id;
    @Override
    public String getUrl() {
        return "/home/api/user/getmygroup";
    }

    @Override
    public void addValueToMap() {
        add("id",id);
    }
}
