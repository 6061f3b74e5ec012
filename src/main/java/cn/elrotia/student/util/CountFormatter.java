/*
 * Turns counts into short display strings for the app's Chinese UI. formatCompactInt uses plain, K
 * (thousand) and W (ten thousand) tiers capped at "99W+". formatCompactLong and
 * formatCompactString use plain, W and 亿 tiers with one rounded decimal; the string version first
 * checks that its input is a digit string. formatCompactRounded uses the same W and 亿 tiers but
 * truncates to whole units and appends "+". The four static methods are independent, each is built
 * on BigDecimal division, and non-positive numbers give "0".
 */
package cn.elrotia.student.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 通用数字格式化。
 */
public class CountFormatter {

    /**
     * 根据一万和一千的单位进行格式化，支持3种形式：
     * 个：按照1-999显示，如：999
     * K：按照1K-1W显示,如：1k、9k、9.9k
     * W：按照1W-99W显示,如：1W、9W、99.9W
     * 大于99.9W的按照"99W+"显示
     */
    public static String formatCompactInt(int value) {
        // Zero and negative counts collapse to "0", so the tiers below only see positive values.
        if (value <= 0) {
            return "0";
        }
        String formatResult = "";
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal bigDivisor = new BigDecimal(1000);
        // One fraction digit with ROUND_HALF_UP, then stripTrailingZeros drops a trailing ".0", so
        // 2000 gives "2K" and 1550 gives "1.6K".
        int aimScale = 1;

        if (value < 1000) {
            return value + "";
        } else if (value >= 1000 && 10000 > value) {
            //1K-1W显示,如：1k、9k、9.9k
            formatResult = decimal.divide(bigDivisor, aimScale,
                    BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "K";
            // Rounding can push this tier to ten: 9950 / 1000 = 9.95 rounds to 10.0 and prints as
            // "10", so "10K" is rewritten as "1W".
            if (formatResult.equals("10K")) {
                formatResult = "1W";
            }
        } else if (value >= 10000 && 1000000 > value) {
            //1W-99W显示,如：1W、9W、99.9W
            bigDivisor = new BigDecimal(10000);
            String wFormatResult = decimal.divide(bigDivisor, aimScale,
                    BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "W";

            // Rounding can reach 100 here: 999500 / 10000 = 99.95 rounds to 100.0, giving "100W",
            // which is shown as "99W+" like the tier above.
            formatResult = wFormatResult;
            //大于99.9W的按照"99W+"显示
            if (wFormatResult.equals("100W")) {
                formatResult = "99W" + "+";
            }
        } else {
            // Values of 1000000 and above are not divided at all; they are capped at "99W+".
            formatResult = "99W" + "+";
        }

        return formatResult;
    }

    /**
     * 根据一亿和一万的单位进行格式化，如1.1亿、1.1W
     */
    public static String formatCompactLong(long value) {
        if (value <= 0) {
            return "0";
        }
        String formatResult = "";
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal dividend = new BigDecimal(100000000);
        int aimScale = 1;

        // 100000000 and above is shown in 亿 with one half-up decimal, so 150000000 gives "1.5亿".
        if (value >= 100000000) {
            formatResult = decimal.
                    divide(dividend, aimScale, BigDecimal.ROUND_HALF_UP).
                    stripTrailingZeros().toPlainString() + "亿";
        } else if (value >= 10000) {
            formatResult = decimal.
                    divide(new BigDecimal(10000), aimScale, BigDecimal.ROUND_HALF_UP).
                    stripTrailingZeros().toPlainString() + "W";
            // 99999999 / 10000 = 9999.9999 rounds to 10000.0 and prints as "10000W", so it is
            // promoted to "1亿".
            if (formatResult.equals("10000W")) {
                formatResult = "1亿";
            }
        } else {
            formatResult = String.valueOf(value);
        }

        return formatResult;
    }

    /**
     * 和上面的 [formatCompactLong]区别：
     * value输入为string,需校验
     */
    public static String formatCompactString(String value) {
        String formatResult = "";
        // Only non-empty all-digit strings are parsed; anything else, including null, a sign or a
        // decimal point, is returned as given.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                // A digit string too long for a long makes parseLong throw, and the catch below
                // turns that into "".
                long longValue = Long.parseLong(value);
                if (longValue <= 0) {
                    return "0";
                }
                BigDecimal decimal = new BigDecimal(longValue);
                BigDecimal dividend = new BigDecimal(100000000);
                int aimScale = 1;

                if (longValue >= 100000000) {
                    formatResult = decimal.
                            divide(dividend, aimScale, BigDecimal.ROUND_HALF_UP).
                            stripTrailingZeros().toPlainString() + "亿";
                } else if (longValue >= 10000) {
                    formatResult = decimal.
                            divide(new BigDecimal(10000), aimScale, BigDecimal.ROUND_HALF_UP).
                            stripTrailingZeros().toPlainString() + "W";
                } else {
                    formatResult = String.valueOf(longValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                formatResult = "";
            }
        } else {
            formatResult = value;
        }

        return formatResult;
    }

    /**
     * 根据一亿和一万的单位进行格式化，格式化后只保留整数位
     */
    public static String formatCompactRounded(long value) {
        if (value <= 0) {
            return "0";
        }
        String formatResult = "";
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal dividend = new BigDecimal(100000000);
        // Scale 0 with ROUND_DOWN truncates, so 19999 gives "1W+" and 250000000 gives "2亿+"; the
        // "+" marks the dropped remainder.
        int aimScale = 0;                   //整数
        int roundingMode = BigDecimal.ROUND_DOWN;
        if (value >= 100000000) {
            formatResult = decimal.
                    divide(dividend, aimScale, roundingMode).
                    stripTrailingZeros().toPlainString() + "亿+";
        } else if (value >= 10000) {
            formatResult = decimal.
                    divide(new BigDecimal(10000), aimScale, roundingMode).
                    stripTrailingZeros().toPlainString() + "W+";
        } else {
            formatResult = String.valueOf(value);
        }

        return formatResult;
    }

}
