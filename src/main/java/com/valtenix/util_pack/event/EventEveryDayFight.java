/*
 * Empty class with no fields and only a no-argument constructor.
 */
package com.valtenix.util_pack.event;

public class EventEveryDayFight {


    public EventEveryDayFight() {
    }


}
