/*
 * Carries a single int type, given through the only constructor.
 */
package com.valtenix.util_pack.event;

public class EventRefreshSelfProfile {
    public int type = 0;

    public EventRefreshSelfProfile(int t) {
        this.type = t;
    }
}
