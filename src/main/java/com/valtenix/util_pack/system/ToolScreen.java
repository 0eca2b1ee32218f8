package com.valtenix.util_pack.system;

import android.app.Activity;

public class ToolScreen {

    private static final ToolScreen instance = new ToolScreen();

    private ToolScreen() {
    }

    public static ToolScreen getInstance() {
        return instance;
    }

    /**
     * Height in px of the activity's whole window (its root view), keyboard area included; the
     * keyboard height is this minus the bottom of the visible frame.
     */
    public int getRootViewHight(Activity activity) {
        return activity.getWindow().getDecorView().getRootView().getHeight();
    }
}
