/*
 * Carries an int code; the constructor replaces the -1 default.
 */
package com.valtenix.util_pack.event;

public class EventWeixinPlay {

    public int code = -1;

    public EventWeixinPlay(int code) {
        this.code = code;
    }
}
