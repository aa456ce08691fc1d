/*
 * Date helpers of the quit pages: the remaining or elapsed time between two moments as a text of
 * days and hours, whole hours between two moments, day truncation, and the bounds of the current
 * week, month, last three months and year. A period starts at 00:00:00 of its first day and ends
 * at 23:59:59 of its last day.
 */
package kd.hr.htm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;

/**
 * 离职日期工具类
 */
public class QuitDateUtils {

    private static final long HOUR_MILLIS = 3600_000L;

    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    private static final LocalTime END_OF_DAY = LocalTime.of(23, 59, 59);

    private QuitDateUtils() {
    }

    /**
     * Time from {@code from} to {@code to} as "3天", "2天5小时" or "5小时" (whole days and hours,
     * rounded down). It starts with "-" when {@code to} is before {@code from}; "" when either
     * date is null.
     */
    public static String getDateDiff(Date from, Date to) {
        if (from == null || to == null) {
            return "";
        }
        long diff = to.getTime() - from.getTime();
        String sign = diff < 0 ? "-" : "";
        long abs = Math.abs(diff);
        long days = abs / DAY_MILLIS;
        long hours = abs % DAY_MILLIS / HOUR_MILLIS;
        String text;
        if (days == 0) {
            text = ResManager.loadKDString("{0}小时", "QuitDateUtils_0", "hr-htm-common", String.valueOf(hours));
        } else if (hours == 0) {
            text = ResManager.loadKDString("{0}天", "QuitDateUtils_1", "hr-htm-common", String.valueOf(days));
        } else {
            text = ResManager.loadKDString("{0}天{1}小时", "QuitDateUtils_2", "hr-htm-common",
                    String.valueOf(days), String.valueOf(hours));
        }
        return sign + text;
    }

    /**
     * Whole hours from {@code from} to {@code to}; negative when {@code to} is earlier.
     */
    public static long getHour(Date from, Date to) {
        return (to.getTime() - from.getTime()) / HOUR_MILLIS;
    }

    /**
     * The same day at 00:00:00.000; null stays null.
     */
    public static Date setDateZero(Date date) {
        return date == null ? null : startOf(toLocalDate(date));
    }

    /**
     * The date cut to what the pattern shows ("yyyy-MM-dd" gives the day); null stays null.
     */
    public static Date formatDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(format.format(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Date getCurrentWeekOfMonday() {
        return startOf(LocalDate.now().with(DayOfWeek.MONDAY));
    }

    public static Date getCurrentWeekOfSunday() {
        return endOf(LocalDate.now().with(DayOfWeek.SUNDAY));
    }

    public static Date getCurrentMonthOfOne() {
        return startOf(LocalDate.now().withDayOfMonth(1));
    }

    public static Date getCurrentMonthOfLast() {
        return endOf(LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()));
    }

    /**
     * First day of the month two months back, so that with this month three months are covered.
     */
    public static Date getLastThreeMonthOfOne() {
        return startOf(LocalDate.now().minusMonths(2).withDayOfMonth(1));
    }

    public static Date getLastThreeMonthOfLast() {
        return getCurrentMonthOfLast();
    }

    public static Date getCurrentYearOfOne() {
        return startOf(LocalDate.now().withDayOfYear(1));
    }

    public static Date getCurrentYearOfLast() {
        return endOf(LocalDate.now().with(TemporalAdjusters.lastDayOfYear()));
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date startOf(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static Date endOf(LocalDate day) {
        return Date.from(day.atTime(END_OF_DAY).atZone(ZoneId.systemDefault()).toInstant());
    }
}
