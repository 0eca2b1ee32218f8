/*
 * Builds the paged community list request, sending page, limit, customer_id, filter and type_id as
 * integers.
 */
package com.valtenix.util_pack.pack_http.circle_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleListUp extends PackHttpUp {
    /**
     * Defaults ask for the first page of 30 entries with filter 0 and type_id 1.
     */
    public int page = 1;
    public int limit = 30;
    public int customer_id = 0;
    public int type_id = 1;
    public int filter = 0;

    @Override
    public void addValueToMap() {
        add("page", page);
        add("limit", limit);
        add("customer_id", customer_id);
        add("filter", filter);
        add("type_id", type_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/list";
    }
}
