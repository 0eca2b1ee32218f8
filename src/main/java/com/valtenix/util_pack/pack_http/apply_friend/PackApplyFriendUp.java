package com.valtenix.util_pack.pack_http.apply_friend;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackApplyFriendUp extends PackHttpUp {
    public String friend_id;
    @Override
    public void addValueToMap() {
        // friend_id has no default, so it must be set before sending.
        add("friend_id", friend_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/apply";
    }
}
