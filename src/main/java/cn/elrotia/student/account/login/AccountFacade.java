/*
 * Combines AccountRepository and UserRepository into the account flows the UI subscribes to.
 * Several methods pass straight through. Password login, phone-code login, WeChat binding and
 * account update all share one chain. The repository call emits a LoginResult after its own
 * doOnNext has stored the token, uid and refresh token. flatMap then loads the student profile by
 * that uid. A final doOnNext marks the user as logged in, stores the avatar, stamps updateTime and
 * hands the profile to ImageLoader. An error at any step ends the stream before those side effects
 * run.
 */
package cn.elrotia.student.account.login;

import androidx.annotation.NonNull;

import cn.elrotia.common.net.TokenSync;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class AccountFacade {
    /**
     * AccountRepository's singleton and UserRepository's getInstance() result, both fetched once
     * when the facade is constructed.
     */
    private AccountRepository accountRepository;
    private UserRepository userRepository;

    public AccountFacade() {
        accountRepository = AccountRepository.getInstance();
        userRepository = UserRepository.getInstance();
    }

    /**
     * Pass-through: the repository's changePassword already stores the returned token set, and
     * nothing else is updated here.
     */
    public Observable<LoginResult> changePassword(@NonNull String loginName, String oldPassword, String newPassword) {
        return accountRepository.changePassword(loginName, oldPassword, newPassword);
    }

    /**
     * Emits the raw state string; the send-code flows treat "0" as unregistered and "1" as
     * registered.
     */
    public Observable<String> getAccountState(@NonNull String phone) {
        return accountRepository.getAccountState(phone);
    }

    /**
     * The reset code is requested whatever the account state; the state only sets the registered
     * flag in UserPrefs.
     */
    public Observable<Object> sendPasswordResetCode(@NonNull String phone) {
        return accountRepository.sendPasswordResetCode(phone);
    }

    /**
     * Fails with ErrorCodes.PHONE_EXIST unless the server reports state "0".
     */
    public Observable<Object> sendRegisterCode(@NonNull String phone) {
        return accountRepository.sendRegisterCode(phone);
    }

    /**
     * Fails with ErrorCodes.PHONE_NOT_EXIST unless the server reports state "1".
     */
    public Observable<Object> sendLoginCode(@NonNull String phone) {
        return accountRepository.sendLoginCode(phone);
    }

    public Observable<Object> sendBindCode(@NonNull String phone) {
        return accountRepository.sendBindCode(phone);
    }

    /**
     * Fails with ErrorCodes.PHONE_HAS_BIND when the phone already has WeChat bound; otherwise it
     * continues exactly like sendBindCode.
     */
    public Observable<Object> checkBindAndSendCode(@NonNull String phone) {
        return accountRepository.checkBindAndSendCode(phone);
    }

    /**
     * The emitted StudentInfo comes from the profile fetch, not from the login response; a failed
     * login or a failed fetch both reach the subscriber as onError.
     */
    public Observable<StudentInfo> loginByPassword(@NonNull String loginName, String password) {
        return accountRepository.loginByPassword(loginName, password)
                .flatMap(new Function<LoginResult, Observable<StudentInfo>>() {
                    @Override
                    public Observable<StudentInfo> apply(LoginResult result) {
                        // Runs after the repository's doOnNext, so the token and uid from this
                        // result have already been recorded by the time the profile is requested.
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo studentInfo) throws Exception {
                        UserPrefs.setLoginStatus(true);
                        UserPrefs.setAccountAvatar(studentInfo.avatar);
                        // Stamps the profile with the local time in epoch milliseconds before
                        // ImageLoader receives it.
                        studentInfo.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(studentInfo);
                    }
                });
    }

    /**
     * Same chain as loginByPassword; in addition, the repository flags the session as an SMS
     * login.
     */
    public Observable<StudentInfo> loginByPhoneCode(@NonNull String loginName, String code) {
        return accountRepository.loginByPhoneCode(loginName, code)
                .flatMap(new Function<LoginResult, Observable<StudentInfo>>() {
                    @Override
                    public Observable<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo studentInfo) throws Exception {
                        UserPrefs.setLoginStatus(true);
                        UserPrefs.setAccountAvatar(studentInfo.avatar);
                        studentInfo.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(studentInfo);
                    }
                });
    }

    /**
     * Returns the raw result without fetching a profile. The repository stores tokens only when
     * tokenInfo is present and userInfo is absent, so the caller decides the next step from the
     * result, for example calling bindWeChat.
     */
    public Observable<ThirdPartyLoginResult> loginByWeChat(String weChatCode) {
        return accountRepository.loginByWeChat(weChatCode);
    }

    /**
     * Binds the WeChat code to loginName, whose token set the repository stores, then logs in
     * through the same profile chain as loginByPassword.
     */
    public Observable<StudentInfo> bindWeChat(@NonNull String weChatCode, String loginName, String unionId) {
        return accountRepository.bindWeChat(weChatCode, loginName, unionId)
                .flatMap(new Function<LoginResult, Observable<StudentInfo>>() {
                    @Override
                    public Observable<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo studentInfo) throws Exception {
                        UserPrefs.setLoginStatus(true);
                        UserPrefs.setAccountAvatar(studentInfo.avatar);
                        studentInfo.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(studentInfo);
                    }
                });
    }

    public Observable<Object> logout() {
        return accountRepository.logout();
    }

    /**
     * Unlike the other flows, the repository's createAccount stores nothing, so map records the
     * session here before the profile is created. Login status and avatar are not set in this
     * chain.
     */
    public Observable<StudentInfo> createAccount(@NonNull final String loginName,
                                         @NonNull String password, String code) {
        return accountRepository.createAccount(loginName, password, code)
                .map(new Function<LoginResult, String>() {
                    @Override
                    public String apply(LoginResult loginResult) {
                        // Passes the token to TokenSync before flatMap issues createStudent below,
                        // then stores name, token, refresh token and uid in UserPrefs.
                        TokenSync.setToken(loginResult.token);
                        UserPrefs.setAccountName(loginName);
                        UserPrefs.setAccountToken(loginResult.token);
                        UserPrefs.setAccountRefreshToken(loginResult.refreshToken);
                        UserPrefs.setAccountId(loginResult.uid);
                        // Only the uid travels on; the rest of the LoginResult is dropped after
                        // being stored.
                        return loginResult.uid;
                    }
                }).flatMap(new Function<String, Observable<StudentInfo>>() {
                    @Override
                    public Observable<StudentInfo> apply(String uid) {
                        return UserRepository.getInstance().createStudent(uid);
                    }
                });
    }

    /**
     * Same chain as loginByPassword; the repository stores the returned name, uid, token and
     * refresh token first.
     */
    public Observable<StudentInfo> updateAccount(@NonNull String loginName, @NonNull String password, String code) {
        return accountRepository.updateAccount(loginName, password, code)
                .flatMap(new Function<LoginResult, Observable<StudentInfo>>() {
                    @Override
                    public Observable<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new Consumer<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo studentInfo) throws Exception {
                        UserPrefs.setLoginStatus(true);
                        UserPrefs.setAccountAvatar(studentInfo.avatar);
                        studentInfo.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(studentInfo);
                    }
                });
    }

}
