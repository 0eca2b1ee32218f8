/*
 * Carries a single int position, set through the only constructor.
 */
package com.valtenix.util_pack.event;

public class EventEmoticonClick {

    public EventEmoticonClick(int pos1){
        this.pos = pos1;
    }

    public int pos;

}
