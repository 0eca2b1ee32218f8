/*
 * Carries a type and tag id from the constructor; deleteType stays null unless it is assigned
 * directly.
 */
package com.valtenix.util_pack.event;

import io.rong.imlib.model.Conversation;

public class EventDelete {
    public String type = "";
    public String tagid = "";
    public Conversation.ConversationType deleteType;

    public EventDelete(String type1, String tagid1) {
        this.type = type1;
        this.tagid = tagid1;
    }

}
