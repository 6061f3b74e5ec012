/*
 * Checks the list text formatters with fixed inputs and their exact output strings. Relative times
 * are measured from the current clock, so each input sits clearly inside one bucket: 30 seconds
 * ago, or 5 minutes and 1 ms ago.
 */
package cn.elrotia.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The text formatters of the lists: durations and relative times, counts, dates, phone masking.
 */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    @Test
    public void timesAndDurations() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatUtil.formatRelativeTime(now - 30_000));
        assertEquals("5分钟前", TimeFormatUtil.formatRelativeTime(now - 5 * 60_000 - 1));
        // Durations are given as second strings: 699 is 11*60+39, giving 11分39秒. 3605 is 1 hour, 0
        // minutes and 5 seconds, and once hours appear the minutes and seconds are zero-padded.
        assertEquals("59秒", TimeFormatUtil.formatDurationChinese("59"));
        assertEquals("11分39秒", TimeFormatUtil.formatDurationChinese("699"));
        assertEquals("1时00分05秒", TimeFormatUtil.formatDurationChinese("3605"));
        // 4899 is 1*3600+21*60+39, giving 01:21:39. 65 has no hours and gives 01:05. Text that is
        // not a number comes back unchanged.
        assertEquals("01:21:39", TimeFormatUtil.formatDurationClock("4899"));
        assertEquals("01:05", TimeFormatUtil.formatDurationClock("65"));
        assertEquals("12ab", TimeFormatUtil.formatDurationClock("12ab"));
    }

    @Test
    public void compactCounts() {
        assertEquals("999", CountFormatter.formatCompactInt(999));
        // 9900 gives 9.9K, but 9999 rounds up into the next unit as 1W. 999_999 is shown as the
        // capped 99W+.
        assertEquals("9.9K", CountFormatter.formatCompactInt(9900));
        assertEquals("1W", CountFormatter.formatCompactInt(9999));
        assertEquals("99W+", CountFormatter.formatCompactInt(999_999));
        // 123_456_789 gives one decimal of 亿. 99_999_999 rounds up to a whole 1亿.
        assertEquals("1.2亿", CountFormatter.formatCompactLong(123_456_789L));
        assertEquals("1亿", CountFormatter.formatCompactLong(99_999_999L));
        assertEquals("1.5W", CountFormatter.formatCompactString("15000"));
        assertEquals("n/a", CountFormatter.formatCompactString("n/a"));
        // The rounded form truncates 19_999 to 1W and marks the rest with "+". A negative count
        // gives "0".
        assertEquals("1W+", CountFormatter.formatCompactRounded(19_999L));
        assertEquals("0", CountFormatter.formatCompactRounded(-5L));
    }

    @Test
    public void datesNumbersAndPhones() {
        Calendar start = Calendar.getInstance();
        // Calendar.set leaves the current time of day in place; only the dates matter to the
        // range.
        start.set(2023, Calendar.MARCH, 5);
        Calendar end = Calendar.getInstance();
        end.set(2023, Calendar.APRIL, 1);
        // Both dates fall in 2023, so the end date omits the year. When the years differ, as
        // below, both dates carry them.
        assertEquals("2023.03.05-04.01", TextFormatUtil.formatDateRange(start.getTimeInMillis(), end.getTimeInMillis()));
        end.set(2024, Calendar.JANUARY, 2);
        assertEquals("2023.03.05-2024.01.02", TextFormatUtil.formatDateRange(start.getTimeInMillis(), end.getTimeInMillis()));
        assertEquals("138****8000", TextFormatUtil.maskPhoneNumber("13800138000"));
        // A string too short for the 3+4 mask is returned unchanged.
        assertEquals("12345", TextFormatUtil.maskPhoneNumber("12345"));
        assertEquals("3.14", TextFormatUtil.formatFloatString("3.14159"));
        assertEquals("a\nb", TextFormatUtil.removeBlankLines("a\n\nb\n"));
        assertTrue(TextFormatUtil.isEitherZero("0.00", "5"));
        assertFalse(TextFormatUtil.isPastTime(System.currentTimeMillis() + 3_600_000));
    }
}
