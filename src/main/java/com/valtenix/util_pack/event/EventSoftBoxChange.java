/*
 * Carries one isShow flag passed to its only constructor.
 */
package com.valtenix.util_pack.event;

public class EventSoftBoxChange {

    public boolean isShow;

    public EventSoftBoxChange(boolean show) {
        this.isShow = show;
    }

}
