/*
 * Request for the meeting type endpoint. It sends page and limit on each call, which by default
 * ask for the first page of 30.
 */
package com.valtenix.util_pack.pack_http.party_type;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyTypeUp extends PackHttpUp {
    public int page = 1;
    public int limit = 30;// 页面长度

    @Override
    public void addValueToMap() {
        add("page",page);
        add("limit",limit);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/getmeetingtype";
    }
}
