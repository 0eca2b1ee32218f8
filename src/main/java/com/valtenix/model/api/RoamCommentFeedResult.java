package com.valtenix.model.api;

/**
 * Id of the comment just posted.
 */
public class RoamCommentFeedResult {
    private int id;

    public int getId() {
        return id;
    }
}
