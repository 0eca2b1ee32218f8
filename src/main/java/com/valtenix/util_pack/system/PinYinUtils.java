package com.valtenix.util_pack.system;

import android.text.TextUtils;

/**
 * Index letter of a name in upper case, "A" to "Z", or "#" when the name has none. It is
 * ChineseInital's initial, in the form the member lists use as section keys.
 */
public class PinYinUtils {

    public static String getFirstLetter(String name) {
        String letter = ChineseInital.getFirstLetter(name);
        if (TextUtils.isEmpty(letter)) {
            return "#";
        }
        return letter.toUpperCase();
    }
}
