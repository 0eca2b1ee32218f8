package com.valtenix.util_pack.system;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Formatting of amounts (diamonds, coins, yuan) for display. Every method takes the amount as it
 * came from the server or from a number turned into text; empty text counts as 0 and text that is
 * not a number is shown unchanged.
 */
public class PriceUtils {

    private static final String PREFIX = "¥";

    /**
     * Thousands separators and up to two decimals: "1234567" gives "1,234,567", "6.50" gives
     * "6.5".
     */
    public static String getFormatPriceV(String price) {
        BigDecimal value = parse(price);
        if (value == null) {
            return price;
        }
        return new DecimalFormat("#,##0.##").format(value);
    }

    /**
     * getFormatPriceV with the yuan sign in front: "6" gives "¥6".
     */
    public static String getFormatPriceVWithPrefix(String price) {
        return PREFIX + getFormatPriceV(price);
    }

    /**
     * Whole amount with thousands separators, rounded half up: "1234.5" gives "1,235".
     */
    public static String getFormatPriceZ(String price) {
        BigDecimal value = parse(price);
        if (value == null) {
            return price;
        }
        return new DecimalFormat("#,##0").format(value.setScale(0, RoundingMode.HALF_UP));
    }

    /**
     * For running totals: up to six integer digits are shown in full like getFormatPriceV; from
     * 1,000,000 on the amount is given in 万 with up to two decimals ("12345678" gives
     * "1,234.57万").
     */
    public static String getFormatFormatV6(String price) {
        BigDecimal value = parse(price);
        if (value == null) {
            return price;
        }
        if (value.abs().compareTo(new BigDecimal(1000000)) < 0) {
            return new DecimalFormat("#,##0.##").format(value);
        }
        BigDecimal wan = value.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);
        return new DecimalFormat("#,##0.##").format(wan) + "万";
    }

    private static BigDecimal parse(String price) {
        if (TextUtils.isEmpty(price)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(price.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
