/*
 * Plain data holder for a conversation type, a state and tag id.
 */
package com.valtenix.util_pack.event;

import io.rong.imlib.model.Conversation;

public class EventAddFreind {
    public Conversation.ConversationType conversationType;
    public String state;
    public String tagId;

}
