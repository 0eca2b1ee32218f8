/*
 * Holds one message string supplied when the object is constructed.
 */
package com.valtenix.util_pack.event;

public class EventEnoughCicle {

    public String msg;
    public EventEnoughCicle(String m){
        msg = m;
    }
}
