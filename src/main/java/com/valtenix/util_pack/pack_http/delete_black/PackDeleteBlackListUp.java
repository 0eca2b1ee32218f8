/*
 * Builds the blacklist delete request, which sends a single friend_id parameter to the blacklist
 * del path.
 */
package com.valtenix.util_pack.pack_http.delete_black;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackDeleteBlackListUp extends PackHttpUp {

    /**
     * This field has no default, so it is null unless the caller assigns it.
     */
    public String  friend_id;//		被加入黑名单的用户的ID	是	int

    @Override
    public void addValueToMap() {

        add("friend_id",friend_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/blacklist/del";
    }
}
