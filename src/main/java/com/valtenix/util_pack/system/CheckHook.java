/*
 * Answers one yes-or-no question by running three separate checks in a fixed order and stopping at
 * the first match. The only shared state is the three constant name arrays, which are read and
 * never changed. Each check turns a failure to look into false, whether that is an exception, a
 * null list or an unreadable file, so a check that cannot run counts as nothing found.
 */
package com.valtenix.util_pack.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Tells whether a hooking framework (Xposed or Cydia Substrate) is present, which the splash
 * screen refuses to run under. Three signs are looked for: an installed framework app, framework
 * frames in the current call stack, and framework libraries mapped into this process.
 */
public class CheckHook {

    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer",
            "com.saurik.substrate", "org.meowcat.edxposed.manager", "org.lsposed.manager"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS"};
    private static final String[] HOOK_LIBS = {"XposedBridge.jar", "libsubstrate.so",
            "libsubstrate-dvm.so", "libxposed_art.so"};

    public static boolean isHook(Context context) {
        // The || short-circuits, so the stack and memory-map checks are skipped once an earlier
        // check returns true.
        return hasHookPackage(context) || hasHookFrame() || hasHookLibrary();
    }

    private static boolean hasHookPackage(Context context) {
        try {
            // Matches each installed app's packageName exactly against the list; any exception
            // thrown here ends in the catch below and gives false.
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            if (apps == null) {
                return false;
            }
            for (ApplicationInfo info : apps) {
                for (String pkg : HOOK_PACKAGES) {
                    if (pkg.equals(info.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasHookFrame() {
        // A new Throwable records the current thread's stack at this point; startsWith also
        // matches nested classes such as names beginning with XposedBridge$.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            for (String cls : HOOK_CLASSES) {
                if (element.getClassName().startsWith(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasHookLibrary() {
        BufferedReader reader = null;
        try {
            // Each line of /proc/self/maps describes one mapping in this process, so a substring
            // test finds the library name anywhere in its path.
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String lib : HOOK_LIBS) {
                    if (line.contains(lib)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // no maps file to read: nothing found
        } finally {
            // Closing in finally means the early return true inside the loop also releases the
            // file.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }
}
