package com.valtenix.util_pack.system;

import java.util.Calendar;

public class ToolData {

    /**
     * Number of days of a month; month runs from 1 (January) to 12. February of a leap year has
     * 29 days.
     */
    public static int getMonthOfDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
