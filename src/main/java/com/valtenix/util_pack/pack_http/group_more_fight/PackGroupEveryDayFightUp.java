/*
 * Request for a group's daily challenge; the id field, empty by default, is sent under the
 * parameter name "group_id".
 */
package com.valtenix.util_pack.pack_http.group_more_fight;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGroupEveryDayFightUp extends PackHttpUp {

    public String id = "";

    @Override
    public String getUrl() {
        return "/home/api/fight/getgroupeverydayfight";
    }

    @Override
    public void addValueToMap() {
        add("group_id", id);
    }
}
