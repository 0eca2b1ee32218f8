/*
 * Pairs an int position with an extra string, both set at construction.
 */
package com.valtenix.util_pack.event;

public class EventReflushItem {
    public int pos ;
    public String extra;

    public EventReflushItem(int p,String extra1){
        this.pos = p;
        this.extra = extra1;
    }
}
