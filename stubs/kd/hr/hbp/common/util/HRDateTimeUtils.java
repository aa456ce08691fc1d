// Stand-in for the HR base platform's HRDateTimeUtils (kd.hr.hbp): day arithmetic, day
// comparisons and formatting of java.util.Date in the default time zone.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    public static Date addDay(Date date, long days) {
        return Date.from(date.toInstant().atZone(ZoneId.systemDefault()).plusDays(days).toInstant());
    }

    public static Date addDays(int days, Date date) {
        return addDay(date, days);
    }

    /**
     * The same day at 00:00:00.000; null stays null.
     */
    public static Date truncateDate(Date date) {
        return date == null ? null : Date.from(day(date).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Whether the day of {@code a} is earlier than the day of {@code b}; false when either is null.
     */
    public static boolean dayBefore(Date a, Date b) {
        return a != null && b != null && day(a).isBefore(day(b));
    }

    /**
     * Whether the day of {@code a} is later than the day of {@code b}; false when either is null.
     */
    public static boolean dayAfter(Date a, Date b) {
        return a != null && b != null && day(a).isAfter(day(b));
    }

    /**
     * Whether both dates fall on the same day; false when either is null.
     */
    public static boolean dayEquals(Date a, Date b) {
        return a != null && b != null && day(a).isEqual(day(b));
    }

    /**
     * Calendar days from {@code from} to {@code to}; negative when {@code to} is the earlier day.
     */
    public static long dateDiff(Date from, Date to) {
        return ChronoUnit.DAYS.between(day(from), day(to));
    }

    /**
     * The date in the pattern; null gives null.
     */
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
