/*
 * Process-wide holder for two Android contexts, reached through a lazily created singleton;
 * callers store them with the init methods before reading them.
 */
package com.valtenix.util_pack.system;

import android.content.Context;

public class ConfigContext {

    private static ConfigContext instance;
    private Context applicationContext;
    private Context context;

    private ConfigContext() {
    }

    public static ConfigContext getInstance() {
        if (instance == null) {
            instance = new ConfigContext();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }


    public void initAppLicationContext(Context appContext) {
        this.applicationContext = appContext;
    }

    public Context getContext() {
        // The context from initContext wins and the application context is the fallback, so the
        // result is null until one of them is set.
        if (context != null) return context;
        return applicationContext;
    }

    public Context getAppContext() {
        return applicationContext;
    }

}
