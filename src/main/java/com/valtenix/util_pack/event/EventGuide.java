/*
 * Carries an int type; two public int constants are declared alongside it.
 */
package com.valtenix.util_pack.event;

public class EventGuide {

    public static final int clickFight = 111;
    public static final int clickSuper = 112;

    public EventGuide(int type){
        this.type = type;
    }

    public int type;

}
