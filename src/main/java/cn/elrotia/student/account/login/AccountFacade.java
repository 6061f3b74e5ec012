package cn.elrotia.student.account.login;

import androidx.annotation.j0;

import cn.elrotia.common.token.TokenSync;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;

import f.a.b0;
import f.a.x0.g_2;
import f.a.x0.o;

/**
 * Joins account calls with the student profile. The login flows fetch the profile after the
 * session is stored, and only then mark the user as logged in.
 */
public class AccountFacade {
    private AccountRepository accountRepository;
    private UserRepository userRepository;

    public AccountFacade() {
        accountRepository = AccountRepository.getInstance();
        userRepository = UserRepository.getInstance();
    }

    public b0<LoginResult> changePassword(@j0 String loginName, String oldPassword, String newPassword) {
        return accountRepository.changePassword(loginName, oldPassword, newPassword);
    }

    public b0<String> getAccountState(@j0 String phone) {
        return accountRepository.getAccountState(phone);
    }

    public b0<Object> sendPasswordResetCode(@j0 String phone) {
        return accountRepository.sendPasswordResetCode(phone);
    }

    public b0<Object> sendRegisterCode(@j0 String phone) {
        return accountRepository.sendRegisterCode(phone);
    }

    public b0<Object> sendLoginCode(@j0 String phone) {
        return accountRepository.sendLoginCode(phone);
    }

    public b0<Object> sendBindCode(@j0 String phone) {
        return accountRepository.sendBindCode(phone);
    }

    public b0<Object> checkBindAndSendCode(@j0 String phone) {
        return accountRepository.checkBindAndSendCode(phone);
    }

    /**
     * getStudent runs after the repository has stored the token and uid, so it goes out under the
     * new session. If it fails, the token stays stored but the login status is not set.
     */
    public b0<StudentInfo> loginByPassword(@j0 String loginName, String password) {
        return accountRepository.loginByPassword(loginName, password)
                .flatMap(new o<LoginResult, b0<StudentInfo>>() {
                    @Override
                    public b0<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new g_2<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo studentInfo) throws Exception {
                        UserPrefs.setLoginStatus(true);
                        UserPrefs.setAccountAvatar(studentInfo.avatar);
                        // Stamped with the local device clock at the moment the profile is
                        // received.
                        studentInfo.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(studentInfo);
                    }
                });
    }

    /**
     * Same sequence as loginByPassword, starting from an SMS code instead of a password.
     */
    public b0<StudentInfo> loginByPhoneCode(@j0 String loginName, String code) {
        return accountRepository.loginByPhoneCode(loginName, code)
                .flatMap(new o<LoginResult, b0<StudentInfo>>() {
                    @Override
                    public b0<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new g_2<StudentInfo>() {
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
     * No profile fetch and no login status here. The caller handles the result, which may carry
     * user info and no token.
     */
    public b0<ThirdPartyLoginResult> loginByWeChat(String weChatCode) {
        return accountRepository.loginByWeChat(weChatCode);
    }

    /**
     * After binding, the same profile fetch and login-status steps as in loginByPassword follow.
     */
    public b0<StudentInfo> bindWeChat(@j0 String weChatCode, String loginName, String unionId) {
        return accountRepository.bindWeChat(weChatCode, loginName, unionId)
                .flatMap(new o<LoginResult, b0<StudentInfo>>() {
                    @Override
                    public b0<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new g_2<StudentInfo>() {
                    @Override
                    public void accept(StudentInfo studentInfo) throws Exception {
                        UserPrefs.setLoginStatus(true);
                        UserPrefs.setAccountAvatar(studentInfo.avatar);
                        studentInfo.updateTime = System.currentTimeMillis();
                        ImageLoader.getInstance().setUserInfo(studentInfo);
                    }
                });
    }

    public b0<Object> logout() {
        return accountRepository.logout();
    }

    /**
     * The repository stores nothing for a new account, so the map step saves the session before
     * createStudent runs under it. Login status and avatar are not set on this path.
     */
    public b0<StudentInfo> createAccount(@j0 final String loginName,
                                         @j0 String password, String code) {
        return accountRepository.createAccount(loginName, password, code)
                .map(new o<LoginResult, String>() {
                    @Override
                    public String apply(LoginResult loginResult) {
                        TokenSync.setToken(loginResult.token);
                        UserPrefs.setAccountName(loginName);
                        UserPrefs.setAccountToken(loginResult.token);
                        UserPrefs.setAccountRefreshToken(loginResult.refreshToken);
                        UserPrefs.setAccountId(loginResult.uid);
                        return loginResult.uid;
                    }
                }).flatMap(new o<String, b0<StudentInfo>>() {
                    @Override
                    public b0<StudentInfo> apply(String uid) {
                        return UserRepository.getInstance().createStudent(uid);
                    }
                });
    }

    /**
     * Once the updated account's session is stored, this follows the same steps as
     * loginByPassword.
     */
    public b0<StudentInfo> updateAccount(@j0 String loginName, @j0 String password, String code) {
        return accountRepository.updateAccount(loginName, password, code)
                .flatMap(new o<LoginResult, b0<StudentInfo>>() {
                    @Override
                    public b0<StudentInfo> apply(LoginResult result) {
                        return userRepository.getStudent(result.uid);
                    }
                }).doOnNext(new g_2<StudentInfo>() {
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
