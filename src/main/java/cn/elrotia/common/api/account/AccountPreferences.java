/*
 * Stores the signed-in account's token, id, account name, password and login time in a
 * process-wide singleton built on BasePreferences. The base class receives a secret, the
 * "account_info" shared preferences, a file of the same name in internal storage and the value 2.
 * Callers obtain it through getInstance, and each getter reads back what the matching setter
 * stored under its fixed key.
 */
package cn.elrotia.common.api.account;

import android.content.Context;
import android.text.TextUtils;

import cn.elrotia.common.base.BasePreferences;
import cn.elrotia.common.util.StorageUtils;

import java.io.File;

public class AccountPreferences extends BasePreferences {
    private static final String PREFS_SECRET = "YOUR_PREFS_SECRET";
    private static final String INFO_PREFS_NAME = "account_info";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AccountPreferences instance;

    private static final String TOKEN_KEY = "account_token";
    private static final String ID_KEY = "account_id";
    private static final String ACCOUNT_KEY = "account_account";
    private static final String PWD_KEY = "account_pwd";
    private static final String LOGIN_TIME_KEY = "account_login_time";

    private AccountPreferences(Context context) {
        super(context, PREFS_SECRET,
                context.getSharedPreferences(INFO_PREFS_NAME, Context.MODE_PRIVATE),
                new File(StorageUtils.getInternalFilesDir(context), INFO_PREFS_NAME),
                2);
    }

    public static AccountPreferences getInstance(Context context) {
        if (instance == null) {
            // Locks on the string constant, so every caller synchronizes on the same object; only
            // the first call's context builds the instance, and later contexts are ignored.
            synchronized (INFO_PREFS_NAME) {
                if (instance == null) {
                    instance = new AccountPreferences(context);
                }
            }
        }
        return instance;
    }

    public long getLoginTime() {
        return getLong(LOGIN_TIME_KEY);
    }
    public String getPwd() {
        return getString(PWD_KEY);
    }
    public String getToken() {
        return getString(TOKEN_KEY);
    }
    public String getId() {
        // The id goes through the raw accessors, unlike the other values, so it reads back only
        // what setId wrote.
        return getRawString(ID_KEY);
    }
    public String getAccount() {
        return getString(ACCOUNT_KEY);
    }
    public void setAccount(String account) {
        // Null or empty input is ignored, so the stored account cannot be cleared through this
        // setter.
        if(TextUtils.isEmpty(account))
            return;
        putString(ACCOUNT_KEY, account);
    }
    public void setLoginTime(long loginTime) {
        putLong(LOGIN_TIME_KEY, loginTime);
    }
    public void setPwd(String pwd) {
        // Same rule as setAccount: an empty password leaves the stored one in place.
        if(TextUtils.isEmpty(pwd))
            return;
        putString(PWD_KEY, pwd);
    }
    public void setToken(String token) {
        // Unlike setAccount and setPwd, the value is passed on without an emptiness check.
        putString(TOKEN_KEY, token);
    }
    public void setId(String id) {
        putRawString(ID_KEY, id);
    }
}
