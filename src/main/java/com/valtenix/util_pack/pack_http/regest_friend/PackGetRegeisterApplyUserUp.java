/*
 * Request for the /home/api/user/getchoosefriend path that adds no parameters of its own.
 */
package com.valtenix.util_pack.pack_http.regest_friend;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetRegeisterApplyUserUp extends PackHttpUp {
    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/user/getchoosefriend";
    }
}
