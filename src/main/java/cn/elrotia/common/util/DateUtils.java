/*
 * Formats and parses java.util.Date values and millisecond timestamps with the default locale and
 * time zone. Fixed-pattern helpers reuse shared SimpleDateFormat instances, while the
 * pattern-taking variants build a new formatter on each call. Day, month and year are read by
 * formatting one field and parsing the text back to an Integer. Those three feed truncateToDay,
 * and truncateToDay feeds isToday together with the yyyy-MM-dd round trip.
 */
package cn.elrotia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

  public static final int MILLIS_PER_SECOND = 1000;
  public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
  public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
  /**
   * The long cast makes the 24-hour product use long arithmetic, so the day length is exposed as a
   * long for getTimeSpan callers.
   */
  public static final long MILLIS_PER_DAY =  24 * (long)MILLIS_PER_HOUR;

  private static final SimpleDateFormat DAY_FORMAT =
      new SimpleDateFormat("dd", Locale.getDefault());
  private static final SimpleDateFormat MONTH_FORMAT =
      new SimpleDateFormat("MM", Locale.getDefault());
  private static final SimpleDateFormat YEAR_FORMAT =
      new SimpleDateFormat("yyyy", Locale.getDefault());
  private static final SimpleDateFormat DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  private static final SimpleDateFormat DATE_TIME_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

  private static final SimpleDateFormat HTTP_DATE_FORMAT =
      new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.getDefault());
  private static final SimpleDateFormat DOT_DATE_FORMAT =
      new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

  /**
   * Returns how many whole timeUnits lie between the dates. Integer division truncates toward
   * zero, so 90 minutes with MILLIS_PER_HOUR gives 1, and the reversed order gives -1.
   */
  public static long getTimeSpan(Date begin, Date end, long timeUnit) {
    long timeSpan = end.getTime() - begin.getTime();
    return timeSpan / timeUnit;
  }

  public static String formatWithPattern(Date date, String pattern) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(
        pattern, Locale.getDefault());
    return dateFormat.format(date);
  }

  public static String formatYmd(Date date) {
    return DATE_FORMAT.format(date);
  }

  public static String formatYmdHms(Date date) {
    return DATE_TIME_FORMAT.format(date);
  }

  public static String formatDotDate(long dateValueMs) {
    return DOT_DATE_FORMAT.format(dateValueMs);
  }

  /**
   * Any exception from building the formatter or formatting, such as an invalid pattern, is
   * printed and turned into an empty string instead of propagating.
   */
  public static String formatTimestamp(long timestampMs, String pattern) {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat(
          pattern, Locale.getDefault());
      return dateFormat.format(timestampMs);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Formats only the day field and hands the text to StringUtils.parseIntOrNull; the 5th of a
   * month formats as "05".
   */
  public static Integer dayOfMonth(Date date) {
    return StringUtils.parseIntOrNull(DAY_FORMAT.format(date));
  }

  public static Integer monthOf(Date date) {
    return StringUtils.parseIntOrNull(MONTH_FORMAT.format(date));
  }

  public static Integer yearOf(Date date) {
    return StringUtils.parseIntOrNull(YEAR_FORMAT.format(date));
  }

  /**
   * The date's local midnight is compared with today's midnight, which is built by formatting now
   * as yyyy-MM-dd and parsing it back. The span in days is then narrowed to int and tested for 0.
   */
  public static boolean isToday(Date date) {
    return Long.valueOf(getTimeSpan(truncateToDay(date), DateUtils.parseYmd(DateUtils.formatYmd(new Date())),
        MILLIS_PER_DAY)).intValue() == 0;
  }

  public static void printToday(String[] args) {
    Date d = new Date();
    d = truncateToDay(d);
    System.out.println(d.toString());
  }

  /**
   * Rebuilds the date from its year, month and day fields in the default time zone, which drops
   * the time of day; 14:30 on a day becomes 00:00 of that day.
   */
  public static Date truncateToDay(Date date) {
    // GregorianCalendar months are zero-based, the "MM" pattern is one-based
    return new GregorianCalendar(yearOf(date), monthOf(date) - 1, dayOfMonth(date)).getTime();
  }

  public static String formatNow() {
    return formatYmdHms(new Date());
  }

  /**
   * Returns null when the text does not match the pattern; the ParseException is only printed.
   */
  public static Date parseWithPattern(String dateValue, String pattern) {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat(
          pattern, Locale.getDefault());
      return dateFormat.parse(dateValue);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Date parseYmd(String dateString) {
    try {
      return DATE_FORMAT.parse(dateString);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }
}
