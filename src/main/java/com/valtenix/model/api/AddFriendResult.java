package com.valtenix.model.api;

/**
 * Reply to a friend request. A non-empty question means the other user asks for a challenge
 * video first, answered under fight_id.
 */
public class AddFriendResult {
    private String question;
    private String fight_id;

    public String getQuestion() {
        return question;
    }

    public String getFight_id() {
        return fight_id;
    }
}
