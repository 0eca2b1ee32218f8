/*
 * Requests one page of the question bank, sending page, limit and type as ints.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 请求题库接口
 *
 */

public class GetSubjectByTypeUp extends PackHttpUp {
    public int page = 1;
    public int limit = 20;
    public int type = 1;

    /**
     * This is the only constructor, so the field defaults of page 1, limit 20 and type 1 are
     * always replaced by the arguments.
     */
    public GetSubjectByTypeUp(int page, int limit, int type) {
        this.page = page;
        this.limit = limit;
        this.type = type;
    }

    @Override
    public void addValueToMap() {
        add("page", page);
        add("limit", limit);
        add("type", type);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/gettruth";
    }
}
