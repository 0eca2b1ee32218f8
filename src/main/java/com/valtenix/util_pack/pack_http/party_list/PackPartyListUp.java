/*
 * Request for the meeting list endpoint: addValueToMap sends all six fields on every call. The
 * defaults are page 1, 30 per page, sort "0" and filter 0, so a caller changes only the fields it
 * needs before sending.
 */
package com.valtenix.util_pack.pack_http.party_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPartyListUp extends PackHttpUp {

    public int customer_id = 0;// 用户id
    public int page = 1;
    public int limit = 30;// 页面长度
    public String type_ids = "";// 分类
    public String sort = "0";// 排序，默认最近
    public int filter = 0;//筛选 0为都发。1为我的个人信息。 2为接受的聚会，3为发起的聚会

    @Override
    public void addValueToMap() {
        add("customer_id",customer_id);
        add("page",page);
        add("limit",limit);
        add("type_ids",type_ids);
        add("sort",sort);
        add("filter",filter);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/list";
    }
}
