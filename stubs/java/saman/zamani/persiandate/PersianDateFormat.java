// Stand-in for the PersianDate library's PersianDateFormat (saman.zamani.persiandate): writes a
// PersianDate by a pattern in which H (hour, 00-23), i (minute, 00-59), l (weekday name),
// j (day of month), F (month name) and Y (year) are replaced; every other character stays.
package saman.zamani.persiandate;

public class PersianDateFormat {

    private static final String[] WEEKDAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه"};
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            switch (c) {
                case 'H': out.append(twoDigits(date.hour)); break;
                case 'i': out.append(twoDigits(date.minute)); break;
                case 'l': out.append(WEEKDAYS[date.dayOfWeek]); break;
                case 'j': out.append(date.day); break;
                case 'F': out.append(MONTHS[date.month - 1]); break;
                case 'Y': out.append(date.year); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
