/*
 * Builds the paged friend list query from status, page, limit and keyword.
 */
package com.valtenix.util_pack.pack_http.friend_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetFriendListUp extends PackHttpUp {

    public int status = 1; //状态：1.显示全部 2.显示黑名单
    public int page = 1;
    /**
     * With the defaults, the first request asks for page 1 with 20 entries.
     */
    public int limit = 20;
    public String keyword = "";

    @Override
    public void addValueToMap() {
        // -1 表示不按状态过滤
        if(status==-1)
        {
            // A status of -1 is sent as an empty string rather than a number; any other value,
            // such as the default 1, is sent as is.
            add("status", "");
        }
        else {
            add("status", status);

        }
        add("page",page);
        add("limit",limit);
        add("keyword",keyword);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/list";
    }
}
