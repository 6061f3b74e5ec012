/*
 * Relative endpoint paths for AccountApi; Retrofit resolves each one against the base URL of the
 * ApiManager service that created the proxy.
 */
package cn.elrotia.student.account.login;

public class AccountUrls {

    /**
     * Compile-time constants, so Retrofit annotations can use them.
     */
    static final String UPLOAD_AVATAR_PATH = "v1/aLiOss/uploadPublic/app/avatar";
    static final String MOBILE_CODE_PATH = "v2/basic/mobile-code";
    /**
     * Ends in a slash, so appending a name works directly: ACCOUNT_PATH + "state" gives
     * v1/account/state.
     */
    static final String ACCOUNT_PATH = "v1/account/";
    static final String VERIFICATION_LOGIN_PATH = ACCOUNT_PATH + "verificationlogin";
    static final String TOKEN_PATH = ACCOUNT_PATH + "token";
    static final String REFRESH_TOKEN_PATH = ACCOUNT_PATH + "refresh/token";
    static final String STATE_PATH = ACCOUNT_PATH + "state";
    static final String PASSWORD_PATH = ACCOUNT_PATH + "password";
    static final String MESSAGE_TOKEN_PATH = ACCOUNT_PATH + "message/token";
    static final String WECHAT_PATH = ACCOUNT_PATH + "wechat";
    static final String GET_WECHAT_PATH = ACCOUNT_PATH + "getWeChat";
    static final String TEST_DELETE_USER_PATH = ACCOUNT_PATH + "testdeleteuser";

    public String urlPrefix = "";

    private AccountUrls() {
    }
}
