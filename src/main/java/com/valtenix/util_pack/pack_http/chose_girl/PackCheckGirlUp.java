/*
 * Requests one page of the friend list by sex; limit and page go out as 20 and 0 unless set first.
 */
package com.valtenix.util_pack.pack_http.chose_girl;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCheckGirlUp extends PackHttpUp {

    public String sex;
    public int limit = 20;
    public int page = 0;

    @Override
    public void addValueToMap() {
        add("sex",sex);
        add("limit",limit);
        add("page",page);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/getfriend";
    }
}
