/*
 * Builds a friend-apply request: the constructor stores the target user id, and addValueToMap
 * writes it straight into the inherited upMap under the key friend_id.
 */
package com.valtenix.util_pack.pack_http.user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class AddFriendUp extends PackHttpUp {

    public AddFriendUp(String uid) {
        this.uid = uid;
    }

    private String uid;

    @Override
    public void addValueToMap() {
        upMap.put("friend_id", uid);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/apply";
    }

}
