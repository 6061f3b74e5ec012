/*
 * Declares the Retrofit endpoints for account work, together with the Fastjson-annotated bodies
 * they send and receive: SMS codes, password change, password and phone-code login, WeChat login
 * and binding, token refresh, account creation and update, logout and avatar upload. Paths come
 * from the AccountUrls constants. Every method except refreshToken returns an RxJava Observable,
 * so no request is sent until a caller subscribes. refreshToken returns a Call, which
 * AccountRepository runs synchronously.
 */
package cn.elrotia.student.account.login;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.student.user.bean.ImageInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * Values for the type query parameter of sendMobileCode; AccountRepository picks one per flow,
     * so a password-reset request goes out with type=3.
     */
    int SMS_TYPE_REGISTER = 1;
    int SMS_TYPE_LOGIN = 2;
    int SMS_TYPE_RESET_PASSWORD = 3;
    int SMS_TYPE_BIND = 4;

    /**
     * Multipart upload: each PartMap entry becomes a form field named by its key, and the
     * MultipartBody.Part carries its own field name and file name.
     */
    @Multipart
    @POST(AccountUrls.UPLOAD_AVATAR_PATH)
    Observable<ImageInfo> uploadAvatar(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @GET(AccountUrls.MOBILE_CODE_PATH)
    Observable<Object> sendMobileCode(@Query("mobile") String mobile,
                              @Query("type") int type);

    @POST(AccountUrls.VERIFICATION_LOGIN_PATH)
    Observable<Object> verifyLogin();

    @GET(AccountUrls.GET_WECHAT_PATH)
    Observable<WeChatCodeResult> getWeChatCode(@Query("loginName") String loginName);

    @GET(AccountUrls.STATE_PATH)
    Observable<String> getAccountState(@Query("loginName") String loginName);

    /**
     * Returns a Call rather than an Observable so the caller can block on execute() and read the
     * status code directly.
     */
    @POST(AccountUrls.REFRESH_TOKEN_PATH)
    Call<LoginResult> refreshToken(@Body RefreshTokenRequest request);

    /**
     * Resolves to v1/account/wechat/token, since WECHAT_PATH has no trailing slash of its own.
     */
    @POST(AccountUrls.WECHAT_PATH + "/token")
    Observable<ThirdPartyLoginResult> loginByWeChat(@Body WeChatLoginRequest request);

    @PUT(AccountUrls.PASSWORD_PATH)
    Observable<LoginResult> changePassword(@Body ChangePasswordRequest request);

    /**
     * Same path as TOKEN_PATH, v1/account/token, but with DELETE instead of POST.
     */
    @DELETE(AccountUrls.ACCOUNT_PATH + "token")
    Observable<Object> logout();

    @POST(AccountUrls.TOKEN_PATH)
    Observable<LoginResult> loginByPassword(@Body LoginRequest request);

    /**
     * Phone-code login: the same LoginRequest body as password login, with code filled in instead
     * of password.
     */
    @POST(AccountUrls.MESSAGE_TOKEN_PATH)
    Observable<LoginResult> requestMessageToken(@Body LoginRequest request);

    @POST(AccountUrls.ACCOUNT_PATH)
    Observable<LoginResult> createAccount(@Body LoginRequest request);

    @PUT(AccountUrls.ACCOUNT_PATH)
    Observable<LoginResult> updateAccount(@Body LoginRequest request);

    @DELETE(AccountUrls.TEST_DELETE_USER_PATH)
    Observable<Object> deleteTestUser(@Query("uid") String uid);

    @POST(AccountUrls.WECHAT_PATH)
    Observable<LoginResult> bindWeChat(@Body WeChatBindRequest request);

    class RefreshTokenRequest {
        @JSONField(name = "refreshToken")
        public String refreshToken;
    }

    /**
     * Shared by password login, phone-code login, account creation and account update; fields a
     * flow leaves unset stay null.
     */
    class LoginRequest {
        @JSONField(name = "loginName")
        public String loginName;
        @JSONField(name = "password")
        public String password;
        @JSONField(name = "code")
        public String code;
    }

    class WeChatLoginRequest {
        @JSONField(name = "wechatCode")
        public String wechatCode;
    }

    class WeChatCodeResult {
        /**
         * 0-未绑定微信，1-已绑定微信
         */
        @JSONField(name = "code")
        public String code;
    }

    class WeChatBindRequest {
        @JSONField(name = "code")
        public String code;
        @JSONField(name = "loginName")
        public String loginName;
        @JSONField(name = "unionId")
        public String unionId;
    }

    class ChangePasswordRequest {
        @JSONField(name = "loginName")
        public String loginName;
        @JSONField(name = "oldPassword")
        public String oldPassword;
        @JSONField(name = "newPassword")
        public String newPassword;
    }
}
