/*
 * String constants for server error codes: most are the letter x followed by digits, and two are
 * dotted phone-number keys. The private constructor keeps the class from being instantiated.
 */
package cn.elrotia.student.network;

public class ErrorCodes {
    public static final String ERROR_CODE_20002 = "x20002";
    public static final String ERROR_CODE_0100001 = "x0100001";
    public static final String ERROR_CODE_0100004 = "x0100004";
    public static final String ERROR_CODE_30010 = "x30010";
    public static final String ERROR_CODE_30025 = "x30025";
    public static final String ERROR_CODE_001010008 = "x001010008";
    public static final String ERROR_PHONE_EXIST = "error.phone_exist";
    public static final String ERROR_PHONE_NOT_EXIST = "error.phone_not_exist";
    public static final String ERROR_CODE_0100016 = "x0100016";
    public static final String ERROR_CODE_9002 = "x9002";
    public static final String ERROR_CODE_300002 = "x300002";
    private ErrorCodes() {
    }
}
