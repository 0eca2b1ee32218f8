/*
 * Carries an isfriend flag, always set by its only constructor.
 */
package com.valtenix.util_pack.event;

public class EventChatHitEdt {

    public boolean isfriend = true;

    public EventChatHitEdt(boolean b){
        isfriend = b;
    }

}
