/* Stand-in for MrThumb (shared video-thumbnail extractor): the app only obtains the shared instance to release it; it holds nothing here, and release() drops the instance. */
package com.reone.mrthumb;

public final class Mrthumb {
    private static Mrthumb sInstance;

    private Mrthumb() {
    }

    public static synchronized Mrthumb obtain() {
        if (sInstance == null) {
            sInstance = new Mrthumb();
        }
        return sInstance;
    }

    /** Drops the shared instance. */
    public void release() {
        synchronized (Mrthumb.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
