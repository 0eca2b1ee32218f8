/* Stand-in for the local swipe-back module com.zeng.lib (window helpers): switches an activity's window to translucent (so the activity below shows while swiping) and back. */
package com.zeng.lib;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public final class SwipeUtils {
    private SwipeUtils() {
    }

    /** Makes the window translucent; on failure the swipe still works, only the activity below is not shown. */
    public static void convertActivityToTranslucent(Activity activity) {
        setTranslucent(activity, true);
    }

    static void convertActivityFromTranslucent(Activity activity) {
        setTranslucent(activity, false);
    }

    private static void setTranslucent(Activity activity, boolean translucent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(translucent);
            } else if (translucent) {
                // Before API 30 the switch is the hidden convertToTranslucent(listener[, options]).
                Method method = null;
                for (Method m : Activity.class.getDeclaredMethods()) {
                    if (m.getName().equals("convertToTranslucent")) {
                        method = m;
                        break;
                    }
                }
                if (method != null) {
                    method.setAccessible(true);
                    Object[] args = new Object[method.getParameterTypes().length];
                    method.invoke(activity, args);
                }
            } else {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            }
        } catch (Throwable ignored) {
            // Not supported by this platform build: the window stays as it is.
        }
    }
}
