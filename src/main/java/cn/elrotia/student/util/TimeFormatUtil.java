/*
 * Turns millisecond timestamps and second counts into display strings. formatRelativeTime and its
 * duplicate choose a format from a timestamp's age relative to System.currentTimeMillis, sharing
 * four static SimpleDateFormat instances built with the default locale. The two duration
 * formatters split a digit-only seconds string into hours, minutes and seconds and use
 * padTwoDigits for zero padding. Strings that are empty or not all digits are returned unchanged.
 */
package cn.elrotia.student.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatUtil {

    public final static int ONE_UNIT = 1;
    public final static int SECONDS_PER_MINUTE = 60;
    /**
     * 3600 seconds per hour and 86400 per day; the duration formatters split on the minute and
     * hour values.
     */
    public final static int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
    public final static long SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

    private TimeFormatUtil() {
        // Private constructor to prevent instantiation
    }

    // yyyy-MM-dd HH:mm
    private static SimpleDateFormat DATE_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    // MM-dd HH:mm
    private static SimpleDateFormat MONTH_DAY_TIME_FORMAT =
            new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    // HH:mm
    private static SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("HH:mm", Locale.getDefault());

    // yyyy
    private static SimpleDateFormat YEAR_FORMAT =
            new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * 格式化相对于当前时间的时长显示
     */
    public static String formatRelativeTime(long timestamp) {
        long now = System.currentTimeMillis();
        long diff = now - timestamp;
        // Any diff under 60000 ms yields "刚刚", including a negative diff for a timestamp in the
        // future.
        if (diff < 60 * 1000) { // < 1分钟
            return "刚刚";
        } else if (diff < 60 * 60 * 1000) { // < 1小时
            // Integer division truncates to whole minutes, so a diff of 150000 ms gives "2分钟前".
            return diff / (60 * 1000) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000) { // < 一天
            // 展示 HH:mm
            return TIME_FORMAT.format(new Date(timestamp));
        } else if (diff < 365 * 24L * 60 * 60 * 1000) { // < 一年
            // The 24L forces long arithmetic: 365 days is 31536000000 ms, beyond the int maximum
            // 2147483647, while the one-day bound 86400000 still fits in an int.
            String yearThen = YEAR_FORMAT.format(new Date(timestamp));
            String yearNow = YEAR_FORMAT.format(new Date(System.currentTimeMillis()));

            // Within the last 365 days, a timestamp from the current calendar year drops its year
            // ("MM-dd HH:mm"); one from the previous calendar year keeps it.
            if (TextUtils.equals(yearNow, yearThen)) {
                return MONTH_DAY_TIME_FORMAT.format(new Date(timestamp));
            }

            return DATE_TIME_FORMAT.format(new Date(timestamp));
        } else { // > 一年
            return DATE_TIME_FORMAT.format(new Date(timestamp));
        }

    }

    /**
     * 格式化相对于当前时间的时长显示
     */
    public static String formatRelativeTimeDup(long timestamp) {
        // Same branches and thresholds as formatRelativeTime; a change to one has to be mirrored
        // in the other to keep them the same.
        long now = System.currentTimeMillis();
        long diff = now - timestamp;
        if (diff < 60 * 1000) { // < 1分钟
            return "刚刚";
        } else if (diff < 60 * 60 * 1000) { // < 1小时
            return diff / (60 * 1000) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000) { // < 一天
            // 展示 HH:mm
            return TIME_FORMAT.format(new Date(timestamp));
        } else if (diff < 365 * 24L * 60 * 60 * 1000) { // < 一年
            String yearThen = YEAR_FORMAT.format(new Date(timestamp));
            String yearNow = YEAR_FORMAT.format(new Date(System.currentTimeMillis()));

            if (TextUtils.equals(yearNow, yearThen)) {
                return MONTH_DAY_TIME_FORMAT.format(new Date(timestamp));
            }

            return DATE_TIME_FORMAT.format(new Date(timestamp));
        } else { // > 一年
            return DATE_TIME_FORMAT.format(new Date(timestamp));
        }

    }

    /**
     * 格式化(毫秒)时间戳字符串
     */
    public static String formatTimestampString(String timestampStr) {
        String result = timestampStr;
        if (!TextUtils.isEmpty(timestampStr) && TextUtils.isDigitsOnly(timestampStr)) {
            // The digits are read as epoch milliseconds, and DateFormat.format accepts the Long as
            // a Number. A digit string too long for a long makes parseLong throw, and that is not
            // caught.
            result = DATE_TIME_FORMAT.format(Long.parseLong(timestampStr));
        }
        return result;
    }


    /*************************(中文)通用格式化时长**start*************************************************************************************/

    /**
     * 格式化(秒)时长字符串
     */
    public static String formatDurationChinese(String timestampSecondsString) {
        String result = timestampSecondsString;
        if (!TextUtils.isEmpty(timestampSecondsString) && TextUtils.isDigitsOnly(timestampSecondsString)) {
            long secondsPart = Long.parseLong(timestampSecondsString);

            // Under a minute the seconds are not padded: "59秒".
            if (secondsPart < SECONDS_PER_MINUTE) {
                //小于1分钟,展示【59秒】
                return secondsPart + "秒";
            }
            // Under an hour the minutes stay unpadded and the seconds are padded: 65 gives "1分05秒"
            // and 699 gives "11分39秒".
            if (secondsPart < SECONDS_PER_HOUR) {
                //小于1小时,展示【11分39秒】
                return (secondsPart / SECONDS_PER_MINUTE) + "分" + padTwoDigits(secondsPart % SECONDS_PER_MINUTE) + "秒";
            }

            //大于等于1小时,展示【1时21分39秒】
            long hoursPart = secondsPart / SECONDS_PER_HOUR;
            // Whole hours come off first. 4899 gives 1 hour with 1299 left, then 21 minutes and 39
            // seconds, printed "1时21分39秒".
            secondsPart = secondsPart % SECONDS_PER_HOUR;
            long minutesPart = 0;
            // With a remainder under 60, minutes stay 0 and the remainder is already the seconds.
            if (secondsPart < SECONDS_PER_MINUTE) {
                minutesPart = 0;
            } else {
                minutesPart = (secondsPart / SECONDS_PER_MINUTE);
                secondsPart = secondsPart % SECONDS_PER_MINUTE;
            }


            return hoursPart + "时" + padTwoDigits(minutesPart) + "分" + padTwoDigits(secondsPart) + "秒";

        }
        return result;
    }

    /*************************(中文)通用格式化时长**end*************************************************************************************/


    /*************************时钟格式化时长**start*************************************************************************************/

    /**
     * 格式化(秒)时长字符串为时钟形式
     */
    public static String formatDurationClock(String timestampSecondsString) {
        String result = timestampSecondsString;
        if (!TextUtils.isEmpty(timestampSecondsString) && TextUtils.isDigitsOnly(timestampSecondsString)) {
            long secondsPart = Long.parseLong(timestampSecondsString);

            // Under a minute the bare count is returned, so 5 gives "5", not "00:05".
            if (secondsPart < SECONDS_PER_MINUTE) {
                //小于1分钟,展示【59】
                return secondsPart + "";
            }
            // Under an hour both parts are padded: 65 gives "01:05" and 699 gives "11:39".
            if (secondsPart < SECONDS_PER_HOUR) {
                //小于1小时,展示【11:39】
                return (padTwoDigits (secondsPart / SECONDS_PER_MINUTE)) + ":" + padTwoDigits(secondsPart % SECONDS_PER_MINUTE);
            }

            //大于等于1小时,展示【01:21:39】
            long hoursPart = secondsPart / SECONDS_PER_HOUR;
            secondsPart = secondsPart % SECONDS_PER_HOUR;
            long minutesPart = 0;
            if (secondsPart < SECONDS_PER_MINUTE) {
                minutesPart = 0;
            } else {
                minutesPart = (secondsPart / SECONDS_PER_MINUTE);
                secondsPart = secondsPart % SECONDS_PER_MINUTE;
            }


            // All three fields are padded, so 4899 gives "01:21:39"; hours of 100 or more keep
            // every digit.
            return padTwoDigits(hoursPart) + ":" + padTwoDigits(minutesPart) + ":" + padTwoDigits(secondsPart);

        }
        return result;
    }

    /*************************时钟格式化时长**end*************************************************************************************/


    /**
     * 保证单独是2位(01:02:03)：
     * 两位数以上不变
     * 两位数以下变成两位数(02)
     */
    private static String padTwoDigits(long number) {
        // 0 to 9 gain a leading "0", and larger values are unchanged, so 123 stays "123".
        return number < 10 ? "0" + number : String.valueOf(number);
    }


}
