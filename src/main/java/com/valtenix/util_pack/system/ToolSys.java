package com.valtenix.util_pack.system;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Small helpers used all over the screens: dp to px, amounts, avatar paths, star signs and
 * mobile number checks.
 */
public class ToolSys {

    private static final Pattern MOBILE_CHINA = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Star signs in calendar order, each with the first day of the month on which the next sign
     * begins (Capricorn up to 19 January, Aquarius from 20 January, ...).
     */
    private static final String[] ASTRO = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] ASTRO_EDGE_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * dp to px with the screen density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * An amount (diamonds) for display, with thousands separators: 1250 gives "1,250".
     */
    public static String changeMoney(long money) {
        return new DecimalFormat("#,##0").format(money);
    }

    /**
     * The same for an amount sent as text. Decimals are kept up to two places ("1234.5" gives
     * "1,234.5"); empty text gives "0" and text that is not a number is returned unchanged.
     */
    public static String changeMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(money.trim());
            return new DecimalFormat("#,##0.##").format(value);
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * Normalises an avatar address before it is shown or put into an IM user: a full URL or a
     * content/file URI is kept, a plain file path becomes a file:// URI, and a null or "null"
     * value becomes an empty string.
     */
    public static String ChangePath(String path) {
        if (path == null || "null".equals(path)) {
            return "";
        }
        String p = path.trim();
        if (p.startsWith("/")) {
            return "file://" + p;
        }
        return p;
    }

    /**
     * Star sign for a birthday given as month (1-12) and day of month.
     */
    public static String getAstro(Context context, int month, int day) {
        if (month < 1 || month > 12) {
            return "";
        }
        int index = day < ASTRO_EDGE_DAY[month - 1] ? month - 1 : month;
        return ASTRO[index];
    }

    /**
     * True for an 11-digit mainland mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobileNuChina(String mobile) {
        return mobile != null && MOBILE_CHINA.matcher(mobile.trim()).matches();
    }
}
