/*
 * Requests one page of friends that can be invited, filtered by friend group and keyword; page and
 * limit go to add as ints and default to page 1 with 100 entries.
 */
package com.valtenix.util_pack.pack_http.wd_invitation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

//*****************************************************************************************************
// 获取邀请列表
//*****************************************************************************************************
public class PackWDInviteUserListUp extends PackHttpUp {
    public String       group_id = ""; // 好友分区ID
    public int          page     = 1;  // 请求页码，默认为1
    public int          limit    = 100; // 请求数量，默认为100
    public String       keyword  = ""; // 查询关键字

    @Override
    public void addValueToMap() {
        // group_id and keyword default to the empty string, so unset filters pass "" to add.
        add("group_id",  group_id);
        add("page",      page);
        add("limit",     limit);
        add("keyword",   keyword);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/invitelist";
    }
}
