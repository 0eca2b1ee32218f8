/*
 * Builds the request for the caller's own ranking in one list type, sending type_id, which
 * defaults to "1".
 */
package com.valtenix.util_pack.pack_http.sort_user_my;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSortUserMyUp extends PackHttpUp {
    @Override
    public String getUrl() {
        return "/home/api/ranking/myranking";
    }

    public String type_id="1";

    @Override
    public void addValueToMap() {
        add("type_id",type_id);
    }
}
