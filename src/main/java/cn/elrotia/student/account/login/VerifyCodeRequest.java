/*
 * Fastjson request body pairing a verification code with a mobile number.
 */
package cn.elrotia.student.account.login;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyCodeRequest {
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "mobile")
    public String mobile;
}
