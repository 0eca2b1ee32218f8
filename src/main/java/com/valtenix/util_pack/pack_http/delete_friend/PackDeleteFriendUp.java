/*
 * Sends a friend removal request that carries only friend_id.
 */
package com.valtenix.util_pack.pack_http.delete_friend;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackDeleteFriendUp extends PackHttpUp {
    /**
     * This field has no default, so it is null until assigned.
     */
    public String friend_id;

    @Override
    public void addValueToMap() {
        add("friend_id",friend_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/remove";
    }
}
