/*
 * Class without fields, built through an empty constructor; only its type carries meaning.
 */
package com.valtenix.util_pack.event;

/**
 * rongyun 收到消息
 */
public class EventRongyunReceived {

    public EventRongyunReceived() {
    }
}
