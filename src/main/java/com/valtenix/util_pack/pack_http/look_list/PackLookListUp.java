/*
 * Builds the paged person-list request to /home/api/look/list; by default it asks for page 1 of
 * type 1 with 20 rows and sex 0, and callers change the public fields first.
 */
package com.valtenix.util_pack.pack_http.look_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 请求人员列表
 */
public class PackLookListUp extends PackHttpUp {

    public int page = 1;
    public int type = 1;
    public int limit = 20;
    public int sex = 0;

    public PackLookListUp() {
        super();
    }

    @Override
    public void addValueToMap() {
        add("page", page);
        add("limit", limit);
        add("sex", sex);
        add("type", type);
    }

    @Override
    public String getUrl() {
        return "/home/api/look/list";
    }
}
