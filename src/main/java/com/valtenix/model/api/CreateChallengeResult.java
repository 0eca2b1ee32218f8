package com.valtenix.model.api;

/**
 * Id of the challenge just created.
 */
public class CreateChallengeResult {
    private int id;

    public int getId() {
        return id;
    }
}
