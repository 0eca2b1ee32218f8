/*
 * Answers a base-price invitation. The friend_id fixed at construction is the only parameter, and
 * it is sent to the reward apply path.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 用户响应底价邀请
 */

public class ApplyOfferSimpleChallengeUp extends PackHttpUp {
    private String friend_id;

    public ApplyOfferSimpleChallengeUp(String friend_id) {
        this.friend_id = friend_id;
    }

    @Override
    public void addValueToMap() {
        add("friend_id", friend_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/reward/apply";
    }
}
