/*
 * Holds a fight id, a question text and a fight detail id as plain fields, each read and written
 * through its own getter and setter, with no checks or logic in between.
 */
package com.valtenix.model.api;

public class ApplyOfferChallengeResult {
    private int fight_id;
    private String question;
    private int fight_detail_id;

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getFight_detail_id() {
        return fight_detail_id;
    }

    public void setFight_detail_id(int fight_detail_id) {
        this.fight_detail_id = fight_detail_id;
    }
}
