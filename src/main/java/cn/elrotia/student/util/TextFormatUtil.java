/*
 * Independent static helpers for display text and input checks: date ranges, compact decimals,
 * storage paths for topic images and avatars, a thumbnail query suffix, phone masking, zero and
 * digit tests, a server-time comparison and blank-line removal. The only shared state is the
 * precompiled regex constants. isPastTime depends on ServerConfig for the current server time.
 */
package cn.elrotia.student.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.elrotia.common.util.StringUtils;
import cn.elrotia.student.common.ServerConfig;

/**
 * 常用文本格式化工具类
 */
public class TextFormatUtil {
    /**
     * Used with matches(), so the whole string must be ASCII digits, with no sign, space or
     * decimal point.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");

    private static final Pattern PHONE_PATTERN = Pattern.compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\ w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");

    /**
     * 格式化时间区间
     */
    public static String formatDateRange(Long start, Long end) {
        if (start == null) {
            return "";
        }

        SimpleDateFormat currentYearAndStartFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        SimpleDateFormat currentYearAndEndFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
        SimpleDateFormat startAndEndFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        SimpleDateFormat startYearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
        SimpleDateFormat endYearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);

        // Start always carries its year; with no end, only the start is returned as "yyyy.MM.dd".
        String startStr = currentYearAndStartFormat.format(new Date(start));
        if (end == null) {
            return startStr;
        }

        String endStr = currentYearAndEndFormat.format(new Date(end));
        String endStrafterYear = startAndEndFormat.format(new Date(end));
        String startYear = startYearFormat.format(new Date(start));
        String endYear = endYearFormat.format(new Date(end));

        // Years are compared as formatted strings. The same year drops the year from the end
        // ("yyyy.MM.dd-MM.dd"); different years keep it on both sides.
        if (startYear.equals(endYear)) {
            return startStr + "-" + endStr;
        } else {
            return startStr + "-" + endStrafterYear;
        }
    }

    public static String formatFloat(float f) {
        // "###.##" keeps at most two fraction digits and drops trailing zeros, so 3.0f gives "3"
        // and 2.5f gives "2.5".
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        String fStr = decimalFormat.format(f); //format 输出
        return fStr;
    }

    public static String formatFloatString(String str) {
        // Empty or null becomes "0". Other non-numeric text makes Float.parseFloat throw
        // NumberFormatException, which is not caught here.
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        float v = Float.parseFloat(str);
        String fStr = decimalFormat.format(v); //format 输出
        return fStr;
    }

    /**
     * 创建圈子内容图片的fileName
     */
    public static String createTopicImagePath() {
        // The folder is the current millisecond time, so two calls in the same millisecond produce
        // the same path.
        String topicImagePath = "career/topic/" + String.valueOf(System.currentTimeMillis()) + "/topic.png";
        return topicImagePath;
    }

    /**
     * 按topicId和图片序号创建圈子内容图片的fileName
     */
    public static String createTopicImagePathForId(String topicId, Integer picIndex) {
        String topicImagePath = "career/topic/" + topicId + "/" + picIndex + "/topic.png";
        return topicImagePath;
    }


    public static String createAvatarPath(String userId) {
        String topicImagePath = "career/user/" + userId + "/avatar.png";
        return topicImagePath;
    }

    public static String appendThumbnailParams(String url) {
        // 生成缩略图逻辑
        url = url + "?imageView2/1/w/200/h/200/format/png";
        // The fixed suffix requests a 200 by 200 PNG thumbnail of the image at url.
        return url;
    }

    /**
     * 脱敏手机号
     */
    public static String maskPhoneNumber(String mobile) {
        // Only numbers accepted by StringUtils.isChinaMobile are masked: the first three and last
        // four digits stay and the middle four become "****". Anything else, including null, is
        // returned unchanged.
        if (!TextUtils.isEmpty(mobile) && StringUtils.isChinaMobile(mobile)) {
            return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return mobile;
    }

    private static boolean isZeroValue(String value) {
        // Exact string matches only, so "0.000", "00" or " 0" are not zero, and null returns
        // false.
        return "0".equals(value) || "0.0".equals(value) || "0.00".equals(value);
    }

    public static boolean isEitherZero(String targetDiscount, String originDiscount) {
        return isZeroValue(targetDiscount) || isZeroValue(originDiscount);
    }

    public static boolean isNumeric(String souce) {
        if (TextUtils.isEmpty(souce)) {
            return false;
        }
        Matcher isNum = DIGITS_PATTERN.matcher(souce);
        return isNum.matches();
    }

    public static boolean isNullOrZero(Integer param) {
        return param == null || param.intValue() == 0;
    }

    /**
     * Null is never past, and neither is a time equal to the server time; only a strictly smaller
     * value returns true.
     */
    public static boolean isPastTime(Long time) {
        if(time == null){
            return false;
        }else if(ServerConfig.getServerTime() > time){
            return true;
        }else {
            return false;
        }
    }

    public static Integer nullToZero(Integer param){
        return param == null ? 0 : param;
    }
    /**
     * 去除空白行
     */
    public static String removeBlankLines(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // TextUtils.isEmpty does not treat whitespace-only lines as blank, so such lines are kept,
        // and any "\r" stays in place.
        String[] array = content.split("\n");
        StringBuffer res = new StringBuffer();
        for (int i = 0 ; i < array.length ; i++) {
            if (TextUtils.isEmpty(array[i])) {

            } else {
                res.append(array[i]);
                // A separator follows each kept line except the last array element; "a\n\nb"
                // splits into ["a","","b"] and becomes "a\nb".
                if (i != (array.length - 1)) {
                    res.append("\n");
                }
            }
        }
        return res.toString();
    }

    /**
     * 空转换成空字符串
     */
    public static String nullToEmpty(String sour){
        return TextUtils.isEmpty(sour) ? "" : sour;
    }
}
