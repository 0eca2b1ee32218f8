/*
 * Provides a static wrapper over Timber in which each method sets a one-shot tag and then logs at
 * info, debug, error or warn level. The tag call must come first, because Timber applies a tag
 * only to the next log call on the same thread.
 */
package com.valtenix.util_pack.logger;

import timber.log.Timber;

public class Logger {
    public static void i(String tag, String content) {
        Timber.tag(tag);
        Timber.i(content);
    }

    public static void d(String tag, String content) {
        Timber.tag(tag);
        Timber.d(content);
    }

    public static void e(String tag, String content) {
        Timber.tag(tag);
        Timber.e(content);
    }

    public static void e(String tag, Throwable t) {
        Timber.tag(tag);
        Timber.e(t);
    }

    public static void w(String tag, String content) {
        Timber.tag(tag);
        Timber.w(content);
    }
}
