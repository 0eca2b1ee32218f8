/*
 * Carries one boolean flag; its only constructor always replaces the true default.
 */
package com.valtenix.util_pack.event;

public class EventChatHitAdd {

    public boolean hit = true;

    public EventChatHitAdd(boolean hit){
        this.hit = hit;
    }

}
