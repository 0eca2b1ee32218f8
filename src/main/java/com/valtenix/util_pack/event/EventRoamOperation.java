/*
 * Describes an action on a RoamFeed, exposed only through getters. Each constructor fills
 * different fields: the four-argument one sets a comment, the five-argument one also stores a
 * parent comment as replyComment, and the int one sets a like count. Fields a constructor skips
 * stay null or 0.
 */
package com.valtenix.util_pack.event;

import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;

public class EventRoamOperation {

    private String sender;
    private int type;

    private int likeTimes;

    private RoamFeedComment replyComment;

    private RoamFeedComment comment;

    private RoamFeed feed;

    /**
     * Type values 1 to 4 are declared here, but no constructor checks the given type against them
     * or against the fields it sets.
     */
    public static final int TYPE_ADD_COMMENT = 1;

    public static final int TYPE_DELETE_COMMENT = 2;

    public static final int TYPE_LIKE = 3;

    public static final int TYPE_DELETE_FEED = 4;

    public EventRoamOperation(String sender, int type, RoamFeed feed, RoamFeedComment comment) {
        this.type = type;
        this.comment= comment;
        this.sender = sender;
        this.feed = feed;
    }

    public EventRoamOperation(String sender, int type,RoamFeed feed, RoamFeedComment parent_comment, RoamFeedComment comment){
        this.type = type;
        this.comment= comment;
        this.sender = sender;
        this.feed = feed;
        this.replyComment = parent_comment;
    }

    public EventRoamOperation(String sender, int type,RoamFeed feed,int times){
        this.type = type;
        this.feed = feed;
        this.likeTimes = times;
        this.sender = sender;
    }

    public int getType() {
        return type;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public RoamFeedComment getComment() {
        return comment;
    }

    public String getSender() {
        return sender;
    }

    public RoamFeedComment getReplyComment(){
        return replyComment;
    }

    public RoamFeed getFeed() {
        return feed;
    }
}
