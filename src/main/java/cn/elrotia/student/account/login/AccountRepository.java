/*
 * Builds request bodies for AccountApi, issues the calls and records the resulting session (token,
 * refresh token, uid, login name and flags) in UserPrefs and TokenSync. The recording mostly
 * happens in doOnNext, so values are saved as each result passes on to the subscriber. The three
 * AccountApi proxies come from different ApiManager services and are created lazily on first use.
 * Most send-code methods first query the phone's account state and branch on "0" or "1" before
 * requesting the SMS, failing with an ErrorCodes message where the state does not fit the flow.
 * refreshToken is the only blocking call and announces an unusable refresh token over RxBus.
 */
package cn.elrotia.student.account.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.net.TokenSync;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.bean.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class AccountRepository {

    /**
     * Cached proxies, each built by its getter on first use and reused after that. Verify backs
     * the login, code, state, create, update and refresh calls. Account backs password change,
     * logout, test deletion and verifyLogin. Upload backs only the avatar upload.
     */
    private AccountApi authApi;
    private AccountApi verifyApi;
    private AccountApi accountApi;
    private AccountApi uploadApi;

    private AccountApi getUploadApi() {
        if (uploadApi == null) {
            uploadApi = ApiManager.getInstance().getBaseAuthService(AccountApi.class);
        }
        return uploadApi;
    }

    private AccountApi getAccountApi() {
        if (accountApi == null) {
            accountApi = ApiManager.getInstance().getAuthService(AccountApi.class);
        }
        return accountApi;
    }

    /**
     * Singleton through the holder class below: the JVM initialises SingletonHolder, and so
     * creates INSTANCE, exactly once, on the first call.
     */
    public static AccountRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountApi getVerifyApi() {
        if (verifyApi == null) {
            verifyApi = ApiManager.getInstance().getAuthNoAuthService(AccountApi.class);
        }
        return verifyApi;
    }

    /**
     * Wraps a plain string as a text/plain multipart field body.
     */
    private RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);

    }

    /**
     * Sends the uid as a text field and the file under the field name "file", using the file's own
     * name as the upload file name.
     */
    public Observable<ImageInfo> uploadAvatar(File file, String uid) {
        HashMap<String, RequestBody> p = new HashMap<>();
        p.put("uid", createTextBody(uid));

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The only method here that sets its own schedulers: the request runs on the io pool and
        // results arrive on the Android main thread. The other methods leave threading to the
        // subscriber.
        return getUploadApi().uploadAvatar(p, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On success, stores the returned token set and loginName; the result still reaches the
     * subscriber unchanged.
     */
    public Observable<LoginResult> changePassword(@NonNull String loginName, String oldPassword, String newPassword) {
        AccountApi.ChangePasswordRequest request = new AccountApi.ChangePasswordRequest();
        request.loginName = loginName;
        request.oldPassword = oldPassword;
        request.newPassword = newPassword;
        return getAccountApi().changePassword(request).doOnNext(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult loginResult) throws Exception {
                UserPrefs.setAccountName(loginName);
                UserPrefs.setAccountRefreshToken(loginResult.refreshToken);
                UserPrefs.setAccountId(loginResult.uid);
                TokenSync.setToken(loginResult.token);

                UserPrefs.setAccountToken(loginResult.token);
            }
        });
    }

    public Observable<String> getAccountState(@NonNull String phone) {
        return getVerifyApi().getAccountState(phone);
    }

    /**
     * Package-private raw code request. The public send methods wrap it with a state check, except
     * sendBindCodeDirect, which calls it straight away.
     */
    Observable<Object> sendMobileCode(@NonNull final String phone, int smsType) {
        return getVerifyApi().sendMobileCode(phone, smsType);
    }

    public Observable<Object> sendPasswordResetCode(@NonNull final String phone) {
        // The reset code is always requested. For example, with state "1" the registered flag
        // becomes true, and then a GET to v2/basic/mobile-code is sent with type=3.
        return getAccountState(phone).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String state) {
                // Any state other than "1", including null, counts as not registered.
                if ("1".equals(state)) {
                    UserPrefs.setHasRegistered(true);
                } else {
                    UserPrefs.setHasRegistered(false);
                }
                return sendMobileCode(phone, AccountApi.SMS_TYPE_RESET_PASSWORD);
            }
        });
    }

    public Observable<Object> sendRegisterCode(@NonNull final String phone) {
        return getAccountState(phone).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String state) {
                // Only "0" allows registration. "1" or any other value fails with
                // ErrorCodes.PHONE_EXIST as the Throwable message, which subscribers read with
                // getMessage().
                if ("0".equals(state)) {
                    UserPrefs.setHasRegistered(false);
                    return sendMobileCode(phone, AccountApi.SMS_TYPE_REGISTER);
                } else {
                    UserPrefs.setHasRegistered(true);
                    return Observable.error(new Throwable(ErrorCodes.PHONE_EXIST));
                }
            }
        });
    }

    public Observable<Object> sendLoginCode(@NonNull final String phone) {
        return getAccountState(phone).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String state) {
                // Only "1" allows a login code; any other state fails with
                // ErrorCodes.PHONE_NOT_EXIST and no SMS is requested.
                if ("1".equals(state)) {
                    UserPrefs.setHasRegistered(true);
                    return sendMobileCode(phone, AccountApi.SMS_TYPE_LOGIN);
                } else {
                    UserPrefs.setHasRegistered(false);
                    return Observable.error(new Throwable(ErrorCodes.PHONE_NOT_EXIST));
                }
            }
        });
    }

    public Observable<Object> sendBindCode(@NonNull final String phone) {
        return getAccountState(phone).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String state) {
                // State "0" sets both flags as shown, and any other state only marks the phone as
                // registered; the bind code is sent either way.
                if ("0".equals(state)) {
                    UserPrefs.setRegistered(true);
                    UserPrefs.setHasRegistered(false);
                } else {
                    UserPrefs.setHasRegistered(true);
                }
                return sendMobileCode(phone, AccountApi.SMS_TYPE_BIND);
            }
        });
    }

    public Observable<Object> sendBindCodeDirect(String phone) {
        return sendMobileCode(phone, AccountApi.SMS_TYPE_BIND);
    }

    public Observable<Object> checkBindAndSendCode(final String phone) {
        // Checks the WeChat binding first. A code of "1" stops with PHONE_HAS_BIND, while a null
        // result or any other code falls through to sendBindCode, which queries the account state
        // again before sending.
        return getVerifyApi().getWeChatCode(phone).flatMap(new Function<AccountApi.WeChatCodeResult, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AccountApi.WeChatCodeResult result) throws Exception {
                if (result != null && "1".equals(result.code)) {
                    return Observable.error(new Throwable(ErrorCodes.PHONE_HAS_BIND));
                }
                return sendBindCode(phone);
            }
        });
    }

    public Observable<LoginResult> bindWeChat(String weChatCode, String loginName, String unionId) {
        AccountApi.WeChatBindRequest request = new AccountApi.WeChatBindRequest();
        request.code = weChatCode;
        request.loginName = loginName;
        request.unionId = unionId;
        // On success, passes the token to TokenSync and stores the token, uid, refresh token and
        // loginName.
        return getVerifyApi().bindWeChat(request).doOnNext(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult loginResult) throws Exception {
                TokenSync.setToken(loginResult.token);
                UserPrefs.setAccountToken(loginResult.token);
                UserPrefs.setAccountId(loginResult.uid);
                UserPrefs.setAccountRefreshToken(loginResult.refreshToken);
                UserPrefs.setAccountName(loginName);
            }
        });
    }

    public Observable<ThirdPartyLoginResult> loginByWeChat(String weChatCode) {
        AccountApi.WeChatLoginRequest request = new AccountApi.WeChatLoginRequest();
        request.wechatCode = weChatCode;
        return getVerifyApi().loginByWeChat(request).doOnNext(new Consumer<ThirdPartyLoginResult>() {
            @Override
            public void accept(ThirdPartyLoginResult result) throws Exception {
                // Tokens are stored only when tokenInfo is present and userInfo is absent. A
                // result carrying userInfo, or carrying neither, leaves UserPrefs untouched and is
                // simply passed on.
                if (result.tokenInfo != null && result.userInfo == null) {
                    TokenSync.setToken(result.tokenInfo.token);
                    UserPrefs.setAccountToken(result.tokenInfo.token);
                    UserPrefs.setAccountId(result.tokenInfo.uid);
                    UserPrefs.setAccountRefreshToken(result.tokenInfo.refreshToken);

                }
            }
        });
    }

    public Observable<LoginResult> loginByPassword(@NonNull final String loginName, String password) {
        AccountApi.LoginRequest request = new AccountApi.LoginRequest();
        request.loginName = loginName;
        request.password = password;
        // Besides the usual token set and name, this flow also stores the avatar sent back in the
        // login response.
        return getVerifyApi().loginByPassword(request).doOnNext(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult loginResult) throws Exception {
                TokenSync.setToken(loginResult.token);
                UserPrefs.setAccountToken(loginResult.token);
                UserPrefs.setAccountId(loginResult.uid);
                UserPrefs.setAccountAvatar(loginResult.avatar);
                UserPrefs.setAccountRefreshToken(loginResult.refreshToken);
                UserPrefs.setAccountName(loginName);
            }
        });
    }

    public Observable<LoginResult> loginByPhoneCode(@NonNull final String loginName, String code) {
        AccountApi.LoginRequest request = new AccountApi.LoginRequest();
        request.loginName = loginName;
        request.code = code;
        // Exchanges phone and code for tokens; besides the usual fields, it sets the SMS-login
        // flag.
        return getVerifyApi().requestMessageToken(request).doOnNext(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult loginResult) throws Exception {
                TokenSync.setToken(loginResult.token);
                UserPrefs.setAccountRefreshToken(loginResult.refreshToken);
                UserPrefs.setAccountToken(loginResult.token);
                UserPrefs.setAccountId(loginResult.uid);
                UserPrefs.setAccountName(loginName);
                UserPrefs.setSmsLogin(true);
            }
        });
    }

    public Observable<Object> logout() {
        return getAccountApi().logout();
    }

    /**
     * Blocking: it executes the Call on the current thread, so it must run off the Android main
     * thread. Returns the new access token, or null on any failure.
     */
    public String refreshToken() {
        String refreshToken = UserPrefs.getAccountRefreshToken();
        // If no refresh token is stored (null or empty), no request is made and the result is
        // null.
        if (TextUtils.isEmpty(refreshToken)) {
            return null;
        }

        AccountApi.RefreshTokenRequest request = new AccountApi.RefreshTokenRequest();
        request.refreshToken = refreshToken;
        try {
            Response<LoginResult> response = getVerifyApi().refreshToken(request).execute();
            // Success requires HTTP 200 with a parsed body; the new token and refresh token then
            // replace the stored ones.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LoginResult result = response.body();
                if (result != null) {
                    UserPrefs.setAccountToken(result.token);
                    UserPrefs.setAccountRefreshToken(result.refreshToken);
                    return result.token;
                }
            }
            // Reached for any non-200 status or a null body: RxBus listeners get
            // "refresh_token_expire", and null is returned.
            RxBus.getInstance().post("refresh_token_expire");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores nothing; AccountFacade.createAccount records the session itself from the result.
     */
    public Observable<LoginResult> createAccount(@NonNull String loginName, String password, String code) {
        AccountApi.LoginRequest request = new AccountApi.LoginRequest();
        request.loginName = loginName;
        request.password = password;
        request.code = code;
        return getVerifyApi().createAccount(request);
    }

    public Observable<LoginResult> updateAccount(@NonNull final String loginName, String password, String code) {
        AccountApi.LoginRequest request = new AccountApi.LoginRequest();
        request.loginName = loginName;
        request.password = password;
        request.code = code;
        // Stores the name, uid and tokens as they pass, the same way the login flows do.
        return getVerifyApi().updateAccount(request).doOnNext(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult result) throws Exception {
                UserPrefs.setAccountName(loginName);
                UserPrefs.setAccountId(result.uid);
                UserPrefs.setAccountToken(result.token);
                UserPrefs.setAccountRefreshToken(result.refreshToken);
                TokenSync.setToken(result.token);
            }
        });
    }

    /**
     * Targets the account id currently held in UserPrefs, so it acts on whichever account is
     * stored at call time.
     */
    public Observable<Object> deleteTestAccount() {
        String uid = UserPrefs.getAccountId();
        return getAccountApi().deleteTestUser(uid);
    }

    public Observable<Object> verifyLogin() {
        return getAccountApi().verifyLogin();
    }

    /**
     * Holder idiom: this class loads only when getInstance first touches it, which makes creation
     * lazy and done once.
     */
    private static class SingletonHolder {
        private static final AccountRepository INSTANCE = new AccountRepository();
    }

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private AccountRepository() {
    }
}
