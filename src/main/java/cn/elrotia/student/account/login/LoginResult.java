/*
 * Fastjson-mapped token set returned by the login, account and password endpoints; AccountFacade
 * loads the student profile by uid.
 */
package cn.elrotia.student.account.login;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResult {
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "refreshToken")
    public String refreshToken;
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "changePwdFlag")
    public String changePasswordFlag;
    @JSONField(name = "avatar")
    public String avatar;
}
