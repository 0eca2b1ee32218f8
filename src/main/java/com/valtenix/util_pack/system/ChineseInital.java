package com.valtenix.util_pack.system;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * Initial letter of a name for the A-Z index of contact and group lists. The first character
 * decides: a Latin letter gives itself, a common Chinese character the initial of its pinyin,
 * both in upper case ("张三" gives "Z", "bob" gives "B"), as the A-Z side bars send them.
 * Anything else (digits, signs, rare characters) gives "#". An empty name gives "".
 *
 * The pinyin initial comes from the GB2312 code of the character: the 3,755 common characters of
 * GB2312 (codes B0A1 to D7F9) are stored in pinyin order, so the code range tells the initial.
 */
public class ChineseInital {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * First GB2312 code of each initial; I, U and V start no syllable.
     */
    private static final int[] AREA_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        char c = name.trim().length() > 0 ? name.trim().charAt(0) : name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        char initial = pinyinInitial(c);
        return initial != 0 ? String.valueOf(initial) : "#";
    }

    private static char pinyinInitial(char c) {
        if (c < 0x4e00 || c > 0x9fa5) {
            return 0;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= AREA_START[i] && code < AREA_START[i + 1]) {
                return INITIALS[i];
            }
        }
        return 0;
    }
}
