/*
 * Parses and formats dates and turns a past time into a short Chinese relative label. String
 * overloads parse with DEF_FORMAT and return null on empty or unparseable input. Otherwise they
 * pass the Date to the Date overloads, which sort the elapsed milliseconds into just now, minutes,
 * hours or days. After three days formatSimpleDate answers with the three-days label, while
 * formatDate switches to an absolute date.
 */
package com.valtenix.util_pack.system;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static final String DEF_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SHORT_DATE = "MM月dd日";
    public static final String LONG_DATE = "yy年MM月dd日";
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long THREE_DAY = 3 * ONE_DAY;

    private static final DateFormat format = new SimpleDateFormat(DEF_FORMAT);

    public static Date stringToDate(String strDate, String formatStr) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            // On a ParseException the stack trace is printed and null is returned instead of
            // throwing.
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date stringToDate(final String strDate) {
        try {
            return TextUtils.isEmpty(strDate) ? null : new SimpleDateFormat(DEF_FORMAT).parse(strDate);
        } catch (ParseException e) {// String无法转成Date
            e.printStackTrace();
            return null;
        }
    }

    public static String dateToString(Date date, String formatStr) {
        if (date == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }


    public static String formatSimpleDate(String date) {
        if (TextUtils.isEmpty(date)) return null;
        Date parsed = stringToDate(date);
        return parsed == null ? null : formatSimpleDate(parsed);
    }

    public static String formatSimpleDate(Date date) {
        long delta = 0;
        // A zero timestamp is treated as old and gets the same three-days label as anything past
        // THREE_DAY.
        if (date.getTime() == 0) {
            return "3天前";
        } else
            delta = System.currentTimeMillis() - date.getTime();
        // Integer division truncates: a delta of 150,000 ms gives 2 minutes, and 7,000,000 ms
        // gives 1 hour. A future date gives a negative delta and so falls into the just-now case.
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (delta < THREE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        return "3天前";
    }

    public static String formatDate(String date, boolean longFormat) {
        if (TextUtils.isEmpty(date)) return null;
        Date parsed = stringToDate(date);
        return parsed == null ? null : formatDate(parsed, longFormat);
    }

    public static String formatDate(Date date, boolean longFormat) {
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (delta < THREE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        // For example, a date five days ago is written with yy年MM月dd日 when longFormat is true, and
        // otherwise with MM月dd日.
        if (longFormat)
            return dateToString(date, LONG_DATE);
        return dateToString(date, SHORT_DATE);
    }


}
