/*
 * Holds a single tag id string passed to its constructor.
 */
package com.valtenix.util_pack.event;

public class EventLevelRoom {
    public String tagid;
    public EventLevelRoom(String id) {
        this.tagid = id;
    }
}
