/*
 * Holds a canStart flag and reads or writes the stored boolean through ToolCommon under "app" and
 * "start".
 */
package com.valtenix.util_pack.event;

import android.content.Context;

import com.valtenix.util_pack.system.ToolCommon;

public class EventStartApp {

    public boolean canStart = true;

    public EventStartApp(boolean can) {
        this.canStart = can;
    }

    /**
     * Falls back to true when nothing is stored, and caches the value read in canStart.
     */
    public boolean getCanStart(Context context) {
        boolean can = ToolCommon.getPreferencesBooleanValue(context,"app","start",true);
        this.canStart = can;
        return can;
    }

    /**
     * Always stores false and leaves the canStart field unchanged.
     */
    public void saveCanStart(Context context){
        ToolCommon.setPreferencesBooleanValue(context,"app","start",false);
    }
}
