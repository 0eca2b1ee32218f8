/*
 * Saves the user's offer challenge settings through the setinfo path: reward_id as an int, with
 * reward_money and reward_question as strings.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class SetOfferChallengeUp extends PackHttpUp {
    private int reward_id;
    private String reward_money;
    private String reward_question;

    /**
     * The fields are private and have no setters, so changing a value means building a new
     * instance.
     */
    public SetOfferChallengeUp(int reward_id, String reward_money, String reward_question) {
        this.reward_id = reward_id;
        this.reward_money = reward_money;
        this.reward_question = reward_question;
    }

    @Override
    public void addValueToMap() {
        add("reward_id", reward_id);
        add("reward_money", reward_money);
        add("reward_question", reward_question);

    }

    @Override
    public String getUrl() {
        return "/home/api/user/setinfo";
    }
}
