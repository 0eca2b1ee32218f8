/* Stand-in for Baidu Map SDK (SDK entry point): keeps the application context and coordinate type for the local map stand-ins; nothing is loaded or authorised online. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    /** Must run before any map resource is built (BitmapDescriptorFactory.fromResource needs it). */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCoordType(CoordType type) {
        sCoordType = type;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    /** The context given to initialize; throws when the SDK was not initialised. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) must be called first");
        }
        return sContext;
    }
}
