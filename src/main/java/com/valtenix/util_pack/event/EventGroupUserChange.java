/*
 * Holds an int type and a tag id; the constructor takes the type first.
 */
package com.valtenix.util_pack.event;

public class EventGroupUserChange {

    public String tagId;
    public int type;
    public EventGroupUserChange(int t ,String id){
        this.tagId = id;
        type = t;
    }
}
