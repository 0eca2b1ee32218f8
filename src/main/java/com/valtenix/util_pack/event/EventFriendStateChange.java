/*
 * Pairs a friendship boolean with an id string; the constructor overwrites both defaults.
 */
package com.valtenix.util_pack.event;

public class EventFriendStateChange {
    public boolean isFrend = false;
    public String fId = "";

    public EventFriendStateChange(boolean isFrend, String fId) {
        this.isFrend = isFrend;
        this.fId = fId;
    }
}
