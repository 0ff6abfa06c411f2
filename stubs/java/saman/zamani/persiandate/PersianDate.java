// Stand-in for the PersianDate library's PersianDate (saman.zamani.persiandate), which no reachable
// registry serves: a moment in the device's time zone, converted to the Persian (Jalali) calendar.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;

public class PersianDate {

    // Days before each Gregorian month in a common year.
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    final int year, month, day, hour, minute;
    /** 0 for Saturday (shanbe), the first day of the Persian week, to 6 for Friday. */
    final int dayOfWeek;

    public PersianDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) % 7;

        // Days since a fixed origin, then the Jalali date by the 33-year cycle of 12053 days,
        // its 4-year sub-cycles of 1461 days, and the months: six of 31 days, then 30 (29 for the
        // last month of a common year).
        int leapYear = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + gd + DAYS_BEFORE_MONTH[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = jy;
        if (days < 186) {
            month = 1 + days / 31;
            day = 1 + days % 31;
        } else {
            month = 7 + (days - 186) / 30;
            day = 1 + (days - 186) % 30;
        }
    }
}
