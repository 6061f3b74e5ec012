/*
 * Wraps a SharedPreferences file and a directory of files behind typed getters and setters, and
 * fills both from the application context in the constructor. Strings can be stored as they are,
 * encrypted with CipherHelper under one fixed key, or prefixed with a write time and an @ so the
 * timed getters can expire them. Subclasses replace both fields with their own preference file and
 * subdirectory, which sends every inherited method to that storage. Setters use apply, so the disk
 * write finishes in the background.
 */
package cn.elrotia.student.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.crypto.CipherHelper;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StorageUtils;

import e.a.a.l.a_2;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class AppPreferences {

    /**
     * Subclass constructors reassign this after super() returns, so in a subclass it points to
     * that subclass's named file, not the default preferences.
     */
    public SharedPreferences preferences;
    File directory;
    private final CipherHelper cipher = CipherHelper.getInstance();
    private static final String CIPHER_KEY = "YOUR_CIPHER_KEY_";
    private static final boolean DEBUG = false;

    public AppPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
        directory = StorageUtils.getInternalFilesDir(BaseApplication.getContext());
    }

    //加密
    private String encrypt(String string){
        return cipher.encryptWithKey(CIPHER_KEY, string);
    }

    //解密
    private String decrypt(String string){
        return cipher.decryptWithKey(CIPHER_KEY, string);
    }

    public boolean getBoolean(String key) {
        return getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    /**
     * A null or empty stored value comes back unchanged and is not decrypted. Anything else goes
     * through decrypt, so it must have been written by putEncryptedString or putEncrypted.
     */
    public String getDecryptedString(String key) {
        String string = preferences.getString(key, null);
        if (TextUtils.isEmpty(string)){
            return string;

        }
        return decrypt(string);
    }

    // 读取并解密字符串
    public String getSecureString(String key){
        // Unlike getDecryptedString, this passes the raw value to decrypt with no null or empty
        // check.
        return decrypt(getRawString(key));
    }

    // 读取本地文件的数据
    public String readFile(String name) {
        // Names resolve under directory. Returns null when the file does not exist, or when a_2.h
        // throws IOException, whose stack trace is printed.
        File file = new File(directory, name);
        if (file.exists()) {
            try {
                return a_2.h(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getInt(String key) {
        return getIntWithDefault(key, -1);
    }

    public int getIntWithDefault(String key, int def) {
        return preferences.getInt(key, def);
    }

    /**
     * Expects the layout written by writeTimedFile, millis@value, split at the first @ only so the
     * value itself may contain @. The value is returned while its age is under timeout or while
     * there is no network. E.g. written at 1000 with timeout 5000: at time 4000 the age is 3000,
     * so the value comes back; at 7000 with a connection it gives null. A prefix that is not a
     * number makes Long.valueOf throw NumberFormatException.
     */
    public String getTimedFileValue(String name, long timeout) {
        String string = readFile(name);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String[] strings = string.split("@", 2);
        if (strings.length < 2) {
            return null;
        }
        long timeLong = Long.valueOf(strings[0]);
        if (System.currentTimeMillis() - timeLong < timeout || !NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return strings[1];
        }
        return null;
    }

    /**
     * Same rule as getTimedFileValue, applied to a preference written by putTimedString.
     */
    public String getTimedPrefValue(String key, long timeout) {
        String string = getRawString(key);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String[] strings = string.split("@", 2);
        if (strings.length < 2) {
            return null;
        }
        long timeLong = Long.valueOf(strings[0]);
        if (System.currentTimeMillis() - timeLong < timeout || !NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return strings[1];
        }
        return null;
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    public long getLongWithDefault(String key) {
        // When the key is absent this returns ServerConfig.getServerTime(), the device clock plus
        // the stored server offset.
        return preferences.getLong(key, ServerConfig.getServerTime());
    }

    public String getRawString(String key) {
        return preferences.getString(key, null);
    }

    public String getStringWithDefault(String key, String def) {
        return preferences.getString(key, def);
    }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }

    public void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the same result as putEncrypted: encrypt(value) under key.
     */
    public void putEncryptedString(String key, String value) {
        preferences.edit().putString(key, encrypt(value)).apply();
    }

    // 加密后保存字符串
    public void putEncrypted(String key, String value) {
        putString(key, encrypt(value));
    }

    // 写入本地文件
    public void writeFile(String name, String value) {
        File file = new File(directory, name);
        // Missing parent folders are created first, because a name may include subfolders. Write
        // failures are printed and swallowed, so callers get no signal.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            a_2.m(file, value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void writeTimedFile(String name, String value) {
        // Puts the current millis and an @ in front of the value, the layout getTimedFileValue
        // parses.
        writeFile(name, System.currentTimeMillis() + "@" + value);
    }

    public void putTimedString(String key, String value) {
        putString(key, System.currentTimeMillis() + "@" + value);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }
}
