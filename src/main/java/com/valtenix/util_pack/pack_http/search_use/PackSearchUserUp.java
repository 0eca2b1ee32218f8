/*
 * Search request for "/home/api/friend/search" that sends page, limit and keyword. page starts at
 * 1 and limit at 50 unless the caller changes them, and keyword stays null until set.
 */
package com.valtenix.util_pack.pack_http.search_use;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSearchUserUp extends PackHttpUp {

    public String keyword;
    public int page = 1;
    public int limit = 50;

    @Override
    public void addValueToMap() {
        add("page", page);
        add("limit", limit);
        add("keyword", keyword);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/search";
    }
}
