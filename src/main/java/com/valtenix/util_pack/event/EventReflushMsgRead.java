/*
 * Carries an isAllRead flag; the no-argument constructor leaves it false, and the other
 * constructor sets it.
 */
package com.valtenix.util_pack.event;

public class EventReflushMsgRead {

    public boolean isAllRead = false;

    public EventReflushMsgRead(){
        isAllRead = false;
    }

    public EventReflushMsgRead(boolean b){
        isAllRead = b;
    }
}
