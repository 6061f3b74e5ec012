/*
 * String constants for error messages; AccountRepository uses the three phone codes as Throwable
 * messages in its send-code flows.
 */
package cn.elrotia.student.account.login;

public class ErrorCodes {
    public static final String PHONE_EXIST = "error.phone_exist";
    public static final String PHONE_NOT_EXIST = "error.phone_not_exist";
    public static final String PHONE_HAS_BIND = "error.phone_has_bind";

    public static final String ERROR_CODE_40000 = "x40000";
    public static final String ERROR_CODE_20000 = "x20000";
    public static final String ERROR_CODE_20002 = "x20002";

    private ErrorCodes() {
    }
}
