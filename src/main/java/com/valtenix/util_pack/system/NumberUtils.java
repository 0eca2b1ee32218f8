package com.valtenix.util_pack.system;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * Reads an int from text such as user input or a config value. Surrounding blanks are
     * ignored and a decimal is cut to its whole part ("12.8" gives 12). Null, empty or
     * non-numeric text gives 0.
     */
    public static int getSafeInt(CharSequence text) {
        if (text == null) {
            return 0;
        }
        String s = text.toString().trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * Short form of a count: below 10,000 the number itself, from 10,000 on in units of 万 (w)
     * with at most one decimal, for example 12,345 gives "1.2w" and 30,000 gives "3w".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        BigDecimal w = new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return w.stripTrailingZeros().toPlainString() + "w";
    }
}
