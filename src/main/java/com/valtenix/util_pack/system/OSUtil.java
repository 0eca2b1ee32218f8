package com.valtenix.util_pack.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class OSUtil {

    /**
     * True on Huawei's EMUI, which sets the system property ro.build.version.emui.
     */
    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * Puts the text on the clipboard; false when there is nothing to copy or no clipboard.
     */
    public static boolean copyClipboard(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
