/*
 * Static string helpers. They validate digits, mainland mobile numbers and e-mail addresses
 * through precompiled patterns, and detect or remove characters outside the XML character range.
 * They also parse numbers leniently, returning null instead of throwing. They format byte sizes,
 * floats, second counts and coloured spans. The byte-size formatters all route through
 * splitSizeParts, which picks the unit and the one-decimal value, and formatDurationHms pads each
 * field through padTwoDigits.
 */
package cn.elrotia.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类。
 */

public class StringUtils {

    /**
     * Used with matches(), so the whole string must be ASCII digits: "123" passes, while "12a",
     * "-1" and "1.5" do not.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    /**
     * Eleven digits: one of the listed three-digit prefixes followed by exactly eight digits.
     * "13812345678" matches, but "14012345678" does not, since after 14 only 5, 7 or 9 may follow.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile(
        "^(13[0-9]|14[579]|15[0-9]|16[0-9]|17[0135678]|18[0-9]|19[0126789])\\d{8}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
        "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");

    //额外允许以111、222开头的号码
    private static final Pattern MOBILE_TEST_PATTERN = Pattern.compile(
        "^(13[0-9]|14[579]|15[0-9]|16[0-9]|17[0135678]|18[0-9]|19[0126789]|111|222)\\d{8}$");

    /**
     * 如果字符串内包含有非法字符(见：{@link StringUtils#isIllegalChar(char)})，返回true。
     */
    public static boolean containsIllegalChar(String content) {
        // Null and empty input report no illegal characters; otherwise the scan stops at the first
        // illegal one.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        final int length = content.length();
        for (int i = 0; i < length; i++) {
            char ch = content.charAt(i);
            if (isIllegalChar(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析字符串中的第一个整数。
     */
    public static int parseFirstInt(String str, int defVal) {
        // Finds the first run of consecutive ASCII digits and parses only that run: "ab42cd7"
        // gives 42, and a string with no digits gives defVal. Signs are ignored, so "-5" gives 5.
        // str must not be null, and a run too long for an int makes Integer.parseInt throw
        // NumberFormatException.
        int number = defVal;
        final int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if ((ch < '0') || (ch > '9')) {
                continue;
            } else {
                int j = i + 1;
                for (; j < length; j++) {
                    ch = str.charAt(j);
                    if ((ch < '0') || (ch > '9')) {
                        break;
                    }
                }
                String temp = str.substring(i, j);
                number = Integer.parseInt(temp);
                break;
            }
        }
        return number;
    }

    /**
     * 移除字符串中的非法字符(见：{@link StringUtils#isIllegalChar(char)})。
     */
    public static String removeIllegalChars(String content) {
        // Null and empty input are returned unchanged; otherwise a new string keeps every legal
        // character in its original order.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        StringBuilder tempor = new StringBuilder();
        final int length = content.length();
        for (int i = 0; i < length; i++) {
            char c = content.charAt(i);
            if (!isIllegalChar(c)) {
                tempor.append(c);
            }
        }
        return tempor.toString();
    }

    /**
     * 格式化文件大小。
     *
     * @param bytes 文件大小
     * @return 文件大小+单位
     */
    public static String formatBytes(long bytes) {
        // Always appends a unit ending in B: 1536 gives "1.5KB" and 512 gives "512B".
        return formatBytesWithUnit(bytes, true);
    }


    /**
     * 格式化文件大小：B、KB、M、G。
     * 在File.length()等函数获得文件大小为字节bytes为单位,返回格式为float四舍五入后的数值+字符串单位。
     * 例如3.5KB、33.5MB。
     *
     * @param bytes 文件大小,单位byte
     * @return 格式化后的文件大小+字符串单位
     */

    public static String formatBytesWithUnit(long bytes, boolean needUnit) {
        //文件大小的各个部分：数值与字符串单位。如：bytes = 3072 bytes;
        //返回两个元素："3.0"与"KB"
        String[] seperatedSizeParts = splitSizeParts(bytes, needUnit);
        return seperatedSizeParts[0] + seperatedSizeParts[1];
    }

    /**
     * 格式化文件大小：B、KB、M、G。
     * 返回格式为float四舍五入后的数值+字符串单位(不带"B")。
     * 例如3.5K、33.5M。
     *
     * @param kilobytes 文件大小,KB为单位
     * @return 格式化后的文件大小+字符串单位
     */
    public static String formatKilobytes(long kilobytes) {
        // Converts to bytes and drops the trailing B: 2048 becomes 2097152 bytes and "2.0M", while
        // 0 gives "0" with no unit at all.
        return formatBytesWithUnit(kilobytes * 1024, false);
    }

    /**
     * 格式化文件大小(参考{@link StringUtils#formatBytesWithUnit(long, boolean)})。
     * @param kilobytes 文件大小,单位KB
     * @return 格式化后的文件大小+字符串单位
     */
    public static String formatKilobytesWithUnit(long kilobytes) {
        return formatBytesWithUnit(kilobytes * 1024, true);
    }

    /**
     * 格式化文件大小，返回文件大小的各个部分：数值与字符串单位
     * 在File.length()等函数获得文件大小为字节bytes为单位,返回格式为：float四舍五入后的数值以及字符串单位。
     * 例如：bytes = 3072 byte;则返回两个元素{"3.0"、"KB"}
     *
     * @param bytes 文件大小,单位为byte
     * @return 获得文件大小各个部分的数值与字符串单位
     */
    public static String[] splitSizeParts(long bytes, boolean needUnit) {
        // Thresholds are inclusive powers of 1024, so 1024 bytes already becomes "1.0" with unit
        // K. Larger values are divided as floats and printed through "#0.0", which always shows
        // one decimal, so 1536 bytes gives "1.5". Below 1024 the count is printed as a plain
        // integer with an empty unit, and negative values also take that branch.
        String[] seperatedSizeParts = new String[2];
        String fileSizeString;
        //获得文件大小的格式化保留一位小数format
        DecimalFormat formatFileSzie = new DecimalFormat("#0.0");
        // 获得文件大小单位：B、KB、M、G
        String sizeUnit = "B";

        //获得文件大小为浮点数的字符串，保留一位小数
        if (bytes >= 1024 * 1024 * 1024) {//G为单位
            fileSizeString = formatFileSzie.format((float) bytes / (1024 * 1024 * 1024));
            sizeUnit = "G";
        } else if (bytes >= 1024 * 1024) {// M为单位
            fileSizeString = formatFileSzie.format((float) bytes / (1024 * 1024));
            sizeUnit = "M";
        } else if (bytes >= 1024) {// KB为单位
            fileSizeString = formatFileSzie.format((float) bytes / 1024);
            sizeUnit = "K";
        } else {// B为单位
            fileSizeString = String.valueOf(bytes);
            sizeUnit = "";
        }

        seperatedSizeParts[0] = fileSizeString;
        // needUnit decides whether B is appended: K becomes KB, and the empty byte unit becomes B.
        seperatedSizeParts[1] = needUnit ? sizeUnit + "B" : sizeUnit;

        return seperatedSizeParts;
    }

    /**
     * 格式化浮点数，保留指定位小数。
     *
     * @param value 原浮点数
     * @param to    保留小数位数
     * @return 小数点到右边{@param to}位后的字符串
     */
    public static String formatFloat(float value, final int to) {
        // Builds a pattern with `to` zeros after the point and a factor of 10 to the power `to`.
        // For to = 2 that is "#0.00" and 100, so 3.14159 becomes round(314.159) / 100 = 3.14 and
        // prints "3.14". With `to` of 0 or less the pattern is "#0" and the factor 1, giving a
        // whole number. Math.round settles halves upward before DecimalFormat formats the already
        // rounded value.
        float factor = 1;
        StringBuilder pattern = new StringBuilder("#0");
        for (int i = 0; i < to; ++i) {
            if (i == 0) {
                pattern.append('.');
            }
            factor *= 10;
            pattern.append('0');
        }
        value = Math.round(value * factor) / factor;
        DecimalFormat format = new DecimalFormat(pattern.toString());
        return format.format(value);
    }

    /**
     * 为字符串的指定区间设置前景色。
     *
     * @param html  待设置颜色的字符串
     * @param start 待改色的子字符串起始位置
     * @param to    待改色的子字符串终止位置
     * @param color 待设置颜色
     * @return 指定子字符串颜色为指定颜色
     */
    public static SpannableStringBuilder setForegroundColor(final String html,
                                                            final int start,
                                                            final int to, final int color) {
        SpannableStringBuilder spanHtml = new SpannableStringBuilder(html);
        // start and to are character indices into html, with to exclusive, and out-of-range
        // indices make setSpan throw. SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at
        // either edge uncoloured.
        spanHtml.setSpan(new ForegroundColorSpan(color), start, to,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanHtml;
    }

    /**
     * 是否为邮箱。
     */

    public static boolean isEmail(final String email) {
        // Null or empty input gives false without running the pattern; isNumeric and both mobile
        // checks follow the same rule.
        boolean result = !TextUtils.isEmpty(email);
        if (result) {
            Matcher matcher = EMAIL_PATTERN.matcher(email);
            result = matcher.matches();
        }
        return result;
    }

    // 不在XML合法字符范围内的字符视为非法字符
    private static boolean isIllegalChar(char c) {
        // A character is legal if it is tab, line feed or carriage return, or lies in U+0020 to
        // U+D7FF or U+E000 to U+FFFD. Surrogate halves and U+FFFE and U+FFFF are therefore
        // illegal. As a result, both halves of any character outside the Basic Multilingual Plane,
        // such as an emoji, are reported and removed.
        return c != '\t' && c != '\n' && c != '\r'
                && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd')
                && (c < 65536 || c > 1114111);
    }

    /**
     * 判断字符串是否为空。
     * 空的定义：{@code null}或者仅由空格、制表符、换行符、回车符组成。
     */
    public static boolean isWhitespaceOnly(String text) {
        // Null and the empty string both return true. Only space, tab, line feed and carriage
        // return count as blank, so a string holding a form feed or a non-breaking space returns
        // false.
        if (text != null) {
            final int length = text.length();
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                if(c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断字符串是否为空。
     * 空的定义：{@code null}或者仅由空白符组成。
     * </p> 采用API方法:{@link String#trim()}
     */
    public static boolean isNullOrBlank(String text) {
        // trim removes every character up to U+0020, so unlike isWhitespaceOnly, control
        // characters such as a form feed also count as blank here.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 是否为数字。
     */

    public static boolean isNumeric(final String content) {
        boolean result = !TextUtils.isEmpty(content);
        if (result) {
            Matcher matcher = NUMBER_PATTERN.matcher(content);
            result = matcher.matches();
        }
        return result;
    }

    /**
     * 是否为中国大陆手机号码。
     */

    public static boolean isChinaMobile(final String content) {
        boolean result = !TextUtils.isEmpty(content);
        if (result) {
            Matcher matcher = MOBILE_PATTERN.matcher(content);
            result = matcher.matches();
        }
        return result;
    }

    /**
     * 是否为手机号码，额外允许以111、222开头的号码。
     */
    public static boolean isMobileWithTestPrefix(final String content) {
        boolean result = !TextUtils.isEmpty(content);
        if (result) {
            Matcher matcher = MOBILE_TEST_PATTERN.matcher(content);
            result = matcher.matches();
        }
        return result;
    }

    /**
     * 解析字符串为float，空串、"null"或解析失败时返回null。
     */
    @SuppressWarnings("boxing")
    public static Float parseFloatOrNull(final String str) {
        Float result;
        // str must not be null. The literal text "null" is treated like an empty string, and any
        // parse failure, such as "abc", also gives null instead of an exception.
        if (str.length() == 0 || "null".equals(str)) {
            result = null;
        } else {
            try {
                result = Float.parseFloat(str);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 解析字符串为Integer，空串、"null"或解析失败时返回null。
     */
    @SuppressWarnings("boxing")
    public static Integer parseIntOrNull(@NonNull final String str) {
        Integer result;
        // Same rules as parseFloatOrNull; a decimal such as "1.5" or a value beyond the int range
        // gives null.
        if (str.length() == 0 || "null".equals(str)) {
            result = null;
        } else {
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    public static Long parseLongOrNull(@NonNull final String str) {
        Long result;
        // Same rules again, with the wider long range.
        if (str.length() == 0 || "null".equals(str)) {
            result = null;
        } else {
            try {
                result = Long.parseLong(str);
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 去除字符串中的空白行。
     */
    public static String removeBlankLines(String content) {
        // Null and empty input give "", not null. split drops trailing empty strings, so
        // "a\n\nb\n" splits into a, an empty line and b, and becomes "a\nb". Only truly empty
        // lines are removed; a line of spaces or a lone carriage return is kept.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String[] lines = content.split("\n");
        StringBuffer lye = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (!TextUtils.isEmpty(lines[i])) {
                lye.append(lines[i]);
                if (i != lines.length - 1) {
                    lye.append("\n");
                }
            }
        }
        return lye.toString();
    }

    /**
     * 把表示秒的长整型时间格式化成字符串形式的(00:00:00)时分秒：
     *
     * @param time 待转换的秒时间
     * @return 字符串形式的时分秒
     */
    public static String[] formatDurationHms(final long time) {
        String str[] = new String[3];
        // time is a count of seconds; zero or negative gives 00, 00, 00.
        if (time <= 0) {
            str[0] = "00";//h;
            str[1] = "00";//m;
            str[2] = "00";//s;
        } else {
            int conversion;
            // For 3725 seconds this is 62 minutes, so hour is 1, minute 2, and second 3725 - 3600
            // - 120 = 5, giving 01, 02, 05.
            conversion = (int) (time / 60);//conversion:分钟数
            if (conversion < 60) {//不到1小时
                int second = (int) (time % 60);
                str[0] = "00";
                str[1] = padTwoDigits(conversion);
                str[2] = padTwoDigits(second);
            } else {//1小时或以上
                int hour = conversion / 60;//整小时
                // From 100 hours, which is 360000 seconds, onward the result is capped at 99, 59,
                // 59 so the hour field stays two digits.
                if (hour > 99) {//超过99小时
                    str[0] = "99";
                    str[1] = "59";
                    str[2] = "59";
                } else {
                    int minute = conversion % 60;//整分钟
                    //second是不满一分钟的秒数
                    int second = (int) (time - hour * 60 * 60 - minute * 60);
                    str[0] = padTwoDigits(hour);
                    str[1] = padTwoDigits(minute);
                    str[2] = padTwoDigits(second);
                }
            }
        }
        return str;
    }

    /**
     * 去除字符串开头的空白符。
     * <p>空白符指unicode码不大于0x0020的字符以及0x00A0(nonbreaking space)
     */
    public static String trimLeadingWhitespace(String string) {
        // Skips every leading character up to U+0020, which includes control characters, plus
        // U+00A0. string must not be null, and it is returned as the same object when nothing is
        // skipped.
        int trimmedStartIndex = 0;
        final int length = string.length();
        while (trimmedStartIndex < length) {
            char c = string.charAt(trimmedStartIndex);
            if (c <= ' ' || c == '\u00a0') {
                trimmedStartIndex++;
            } else {
                break;
            }
        }
        if (trimmedStartIndex > 0) {
            return string.substring(trimmedStartIndex);
        } else {
            return string;
        }
    }

    private static String padTwoDigits(final int num) {
        String result;
        // Only 0 to 9 get a leading zero, so 7 gives "07". Numbers from 10 up and negative numbers
        // are printed as they are, so 42 gives "42".
        if ((num >= 0) && (num < 10)) {
            result = "0" + Integer.toString(num);
        } else {
            result = "" + num;
        }
        return result;
    }
}
