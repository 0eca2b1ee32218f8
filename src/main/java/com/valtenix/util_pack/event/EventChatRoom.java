/*
 * Holds a single room id string given at construction.
 */
package com.valtenix.util_pack.event;

public class EventChatRoom {
    public String roomId;

    public EventChatRoom(String room) {
        roomId = room;
    }
}
