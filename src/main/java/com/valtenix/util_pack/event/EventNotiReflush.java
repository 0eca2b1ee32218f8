/*
 * Carries a showPoint boolean that replaces its false default at construction.
 */
package com.valtenix.util_pack.event;

public class EventNotiReflush {

    public EventNotiReflush(boolean show) {
        this.showPoint = show;
    }

    public boolean showPoint = false;

}
