/*
 * Tracks visibility with one counter, raised in onActivityStarted and lowered in
 * onActivityStopped, while every other callback is empty.
 */
package com.valtenix.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, registered once by the Application. isForeground() is
 * true while at least one of them is visible.
 */
public class SimpleActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static SimpleActivityLifecycle instance;

    /**
     * Android starts the next activity before stopping the previous one, so moving from A to B
     * goes 1 → 2 → 1 and never reads 0.
     */
    private int startedCount;

    private SimpleActivityLifecycle() {
    }

    public static synchronized SimpleActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new SimpleActivityLifecycle();
        }
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 when a stop arrives without a counted start, such as for
        // an activity started before registration.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
