/* Stand-in for RongCloud IMKit (io.rong.imkit.FontLoader): loads and caches typefaces from the app's assets. */
package io.rong.imkit;

import android.content.Context;
import android.graphics.Typeface;

import io.rong.common.RLog;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {
    private static FontLoader instance;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    /**
     * The typeface of the asset file key (e.g. "fonts/x.ttf"); Typeface.DEFAULT when it cannot
     * be read.
     */
    public synchronized Typeface getTypeFaceByKey(Context context, String key) {
        if (key == null) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = fonts.get(key);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), key);
            } catch (RuntimeException e) {
                RLog.e("FontLoader", "no font " + key);
                typeface = Typeface.DEFAULT;
            }
            fonts.put(key, typeface);
        }
        return typeface;
    }
}
