package com.valtenix.util_pack.tencent_xg;

import android.content.Context;

/*
 * Stand-in for the Tencent XG push wrapper: the XG push service cannot be had in this build, so
 * nothing registers for push and no push token is sent (user/settoken). It keeps the calls the
 * Application makes at start-up working.
 */
public class ToolXGManager {

    private static ToolXGManager instance;

    private ToolXGManager() {
    }

    public static synchronized ToolXGManager getInstance() {
        if (instance == null) {
            instance = new ToolXGManager();
        }
        return instance;
    }

    /** Push SDK hook of Application.attachBaseContext; no SDK, nothing to hook. */
    public void attachBaseContext(Context context) {
    }

    /** Push registration of Application.onCreate; no push service to register with. */
    public void initXG(Context context) {
    }
}
