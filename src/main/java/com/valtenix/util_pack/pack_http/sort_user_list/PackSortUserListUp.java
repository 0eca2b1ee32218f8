/*
 * Ranking request for "/home/api/ranking/gettoday" that sends limit, which defaults to 10, and
 * type_id, which stays null unless the caller sets it.
 */
package com.valtenix.util_pack.pack_http.sort_user_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSortUserListUp extends PackHttpUp {

    public String type_id;
    public int limit = 10;

    @Override
    public void addValueToMap() {
        add("limit", limit);
        add("type_id", type_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/ranking/gettoday";
    }
}
