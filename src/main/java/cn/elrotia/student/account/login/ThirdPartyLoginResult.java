/*
 * Response of WeChat login, with the token set under the JSON key tokeninfo and the WeChat profile
 * under userinfo. AccountRepository stores tokens only when tokeninfo is present and userinfo is
 * absent. AccountFacade hands the object unchanged to its caller, which decides what to do from
 * which part is filled.
 */
package cn.elrotia.student.account.login;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ThirdPartyLoginResult {
    @JSONField(name = "tokeninfo")
    public LoginResult tokenInfo;
    @JSONField(name = "userinfo")
    public WeChatUserInfo userInfo;

    /**
     * Profile fields mapped one-to-one by Fastjson name. Every scalar is kept as a String,
     * including sex, subscribe and subscribeTime, and keys absent from the JSON leave their field
     * null.
     */
    public class WeChatUserInfo {
        @JSONField(name = "city")
        public String city;
        @JSONField(name = "country")
        public String country;
        @JSONField(name = "groupId")
        public String groupId;
        @JSONField(name = "headImgUrl")
        public String headImgUrl;
        @JSONField(name = "language")
        public String language;
        @JSONField(name = "nickname")
        public String nickname;
        @JSONField(name = "openId")
        public String openId;
        @JSONField(name = "privileges")
        public List<String> privileges;
        @JSONField(name = "province")
        public String province;
        @JSONField(name = "qrScene")
        public String qrScene;
        @JSONField(name = "qrSceneStr")
        public String qrSceneStr;
        @JSONField(name = "remark")
        public String remark;
        @JSONField(name = "sex")
        public String sex;
        @JSONField(name = "sexDesc")
        public String sexDesc;
        @JSONField(name = "subscribe")
        public String subscribe;
        @JSONField(name = "subscribeScene")
        public String subscribeScene;
        @JSONField(name = "subscribeTime")
        public String subscribeTime;
        @JSONField(name = "tagIds")
        public List<String> tagIds;
        @JSONField(name = "unionId")
        public String unionId;
    }
}
