/*
 * Fastjson request body carrying a mobile number and its verification code.
 */
package cn.elrotia.student.account.login;

import com.alibaba.fastjson.annotation.JSONField;

public class BindPhoneRequest {
    @JSONField(name = "mobile")
    public String mobile;
    @JSONField(name = "code")
    public String code;
}
