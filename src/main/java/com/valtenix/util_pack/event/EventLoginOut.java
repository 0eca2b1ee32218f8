/*
 * Carries one log-out flag, set from the constructor argument.
 */
package com.valtenix.util_pack.event;

public class EventLoginOut {
    public boolean userLoginOut = false;
    public EventLoginOut(boolean out){
        userLoginOut = out;
    }

}
