/*
 * Carries a finish tag string that replaces the empty default at construction.
 */
package com.valtenix.util_pack.event;

public class EventFinish {
    public String finishTag = "";

    public EventFinish(String tag){
        finishTag = tag;
    }

}
