package kd.hr.htm.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

class QuitDateUtilsTest {

    private static final long HOUR = 3600_000L;

    @Test
    void dateDiffIsSignedDaysAndHours() {
        Date from = new Date();
        assertEquals("2天5小时", QuitDateUtils.getDateDiff(from, new Date(from.getTime() + 53 * HOUR)));
        assertEquals("3天", QuitDateUtils.getDateDiff(from, new Date(from.getTime() + 72 * HOUR)));
        String overdue = QuitDateUtils.getDateDiff(from, new Date(from.getTime() - 30 * 60_000L));
        assertTrue(overdue.contains("-"), overdue);
        assertFalse(QuitDateUtils.getDateDiff(from, new Date(from.getTime() + 30 * 60_000L)).contains("-"));
        assertEquals("", QuitDateUtils.getDateDiff(from, null));
        assertEquals(-2, QuitDateUtils.getHour(from, new Date(from.getTime() - 150 * 60_000L)));
    }

    @Test
    void periodsStartAtMidnightAndEndOnTheirLastDay() {
        LocalDateTime monday = local(QuitDateUtils.getCurrentWeekOfMonday());
        LocalDateTime sunday = local(QuitDateUtils.getCurrentWeekOfSunDay());
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        assertEquals(0, monday.toLocalTime().toSecondOfDay());
        assertEquals(monday.toLocalDate().plusDays(6), sunday.toLocalDate());
        LocalDate today = LocalDate.now();
        assertEquals(today.minusMonths(2).withDayOfMonth(1),
                local(QuitDateUtils.getLastThreeMonthOfOne()).toLocalDate());
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()),
                local(QuitDateUtils.getLastThreeMonthOfLast()).toLocalDate());
        assertEquals(LocalDate.of(today.getYear(), 12, 31), local(QuitDateUtils.getCurrentYearOfLast()).toLocalDate());
    }

    private static LocalDateTime local(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
