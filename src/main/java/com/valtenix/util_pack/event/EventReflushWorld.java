/*
 * Holds a text string together with the imported Message object, both given at construction.
 */
package com.valtenix.util_pack.event;

import io.rong.imlib.model.Message;

public class EventReflushWorld {
    public String msg;
    public Message message;

    public EventReflushWorld(String mm, Message m) {
        msg = mm;
        this.message = m;
    }
}
