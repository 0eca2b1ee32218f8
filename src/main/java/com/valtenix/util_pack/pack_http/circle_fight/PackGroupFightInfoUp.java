/*
 * Requests one group challenge, sending the id field under the key "group_id" to the group fight
 * endpoint.
 */
package com.valtenix.util_pack.pack_http.circle_fight;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGroupFightInfoUp extends PackHttpUp {

    public String id = "";

    @Override
    public void addValueToMap() {
        add("group_id", id);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/getgroupfight";
    }
}
