/*
 * Holds a message id plus an ext string, which stays null with the one-argument constructor.
 */
package com.valtenix.util_pack.event;

public class EventDetail {
    public int msgId;
    public String ext;

    public EventDetail(int id) {
        this.msgId = id;
    }

    public EventDetail(int id, String e) {
        this.msgId = id;
        this.ext = e;
    }

}
