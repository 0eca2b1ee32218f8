/*
 * Saves the user's one-to-one challenge settings: a question id as an int and the stake as a
 * string. They go to the same setinfo path that the offer settings use.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 设置单独挑战
 *
 */
public class SetFriendChallengeUp extends PackHttpUp {
    private int truth_id;
    private String friend_money;

    public SetFriendChallengeUp(int truth_id, String friend_money) {
        this.truth_id = truth_id;
        this.friend_money = friend_money;
    }

    @Override
    public void addValueToMap() {
        add("truth_id", truth_id);
        add("friend_money", friend_money);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setinfo";
    }
}
