package com.valtenix.util_pack.system;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * True when the text holds at least one Chinese character (CJK unified ideographs).
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }
}
