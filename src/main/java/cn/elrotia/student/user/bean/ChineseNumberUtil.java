/*
 * Turns a one- or two-digit int into Chinese numerals by mapping each decimal digit through a
 * fixed table, one digit at a time.
 */
package cn.elrotia.student.user.bean;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChineseNumberUtil {
    
    private ChineseNumberUtil() {
        
    }
    
    /**
     * A new map is built on every call; its keys are the digit characters as strings.
     */
    private static Map<String, String> digitMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("0", "零");
        map.put("1", "一");
        map.put("2", "二");
        map.put("3", "三");
        map.put("4", "四");
        map.put("5", "五");
        map.put("6", "六");
        map.put("7", "七");
        map.put("8", "八");
        map.put("9", "九");
        return map;
    }
    
    public static String toChinese(int num) {
        String s = String.valueOf(num);
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        
        if (s.length() == 1) {
            String ss = digitMap().get(s);
            return ss == null ? "" : ss;
        }
        
        // Two digits are spelled digit by digit with no tens character, and a trailing zero is
        // dropped: 25 gives 二五 and 20 gives 二.
        if (s.length() == 2) {
            String s1 = String.valueOf(s.charAt(0));
            String s2 = digitMap().get(s1);
            
            String s3 = String.valueOf(s.charAt(1));
            String s4 = digitMap().get(s3);
            
            if ("零".equals(s4)) {
                return s2 == null ? "" : s2;
            }
            
            return s2 + s4;
        }
        
        // Three or more characters give an empty string; for example, 100 returns "".
        return "";
    }
    
}
