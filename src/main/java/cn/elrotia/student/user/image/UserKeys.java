/*
 * Holds the string key used for the user id entry.
 */
package cn.elrotia.student.user.image;

public class UserKeys {

    // ---------- 用户账号相关 ----------
    public static final String USER_ID_KEY              = "user_id";
}
