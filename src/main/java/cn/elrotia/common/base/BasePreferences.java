/*
 * Stores typed values in SharedPreferences and as files under cacheDir, with one LruCache in front
 * of both, so that repeated reads of a key skip the disk and the cipher. Every getter checks
 * memoryCache first and fills it after a miss that produced a value, and every setter updates
 * memoryCache before writing the backing store. getString and putString pass values through
 * CipherHelper keyed by keyPrefix, keeping plain text in memory and ciphertext in prefs, while the
 * Raw and plain File variants skip the cipher. The Timed variants put a millisecond timestamp and
 * an @ in front of the value so that reads can expire it. All kinds share one memoryCache, so
 * reading a key with a type other than the one written throws ClassCastException.
 */
package cn.elrotia.common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.collection.LruCache;

import cn.elrotia.common.crypto.CipherHelper;
import cn.elrotia.common.tools.FileHelper;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StorageUtils;

import e.a.a.l.a_2;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class BasePreferences {
    private final Context appContext;
    private final String keyPrefix;
    private final CipherHelper cipher;
    private final File cacheDir;

    private final SharedPreferences prefs;
    /**
     * Holds decoded values (Boolean, Integer, Long, plain String or Set) under the same key
     * strings used in prefs and as file names. memCacheSize counts entries, since LruCache sizes
     * each entry as 1 by default.
     */
    private final LruCache<String, Object> memoryCache;

    private static final int DEFAULT_CACHE_SIZE = 20;
    private static final boolean DEBUG = false;

    public BasePreferences(Context context) {
        this(context, DEFAULT_CACHE_SIZE);
    }

    public BasePreferences(Context context, int memCacheSize) {
        this(context, "CHANGE_ME_KEY_16", memCacheSize);
    }

    public BasePreferences(Context context, String keyPrefix) {
        this(context, keyPrefix, DEFAULT_CACHE_SIZE);
    }

    public BasePreferences(Context context, String keyPrefix, int memCacheSize) {
        this(context, keyPrefix, PreferenceManager.getDefaultSharedPreferences(context), StorageUtils.getInternalFilesDir(context), memCacheSize);
    }

    /**
     * Keeps only the application context, so no activity is held by this object. keyPrefix is the
     * key handed to the cipher on every encrypt and decrypt.
     */
    public BasePreferences(Context appCtx, String keyPrefix, SharedPreferences prefs, File cacheDir, int memCacheSize) {
        appContext = appCtx.getApplicationContext();
        this.keyPrefix = keyPrefix;
        this.cipher = CipherHelper.getInstance();
        this.prefs = prefs;
        this.cacheDir = cacheDir;
        memoryCache = new LruCache<>(memCacheSize);
    }

    private String decrypt(String text) {
        return cipher.decryptWithKey(keyPrefix, text);
    }

    private String encrypt(String text) {
        return cipher.encryptWithKey(keyPrefix, text);
    }

    /**
     * Empties memory, every entry in this SharedPreferences file (written asynchronously by
     * apply), and passes cacheDir to FileHelper.deleteFile.
     */
    public void clear() {
        memoryCache.evictAll();
        prefs.edit().clear().apply();
        FileHelper.deleteFile(cacheDir);
    }

    /**
     * A missing key reads as false, and that false is cached, so later calls return it without
     * going to prefs.
     */
    public boolean getBoolean(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            o = prefs.getBoolean(key, false);
            memoryCache.put(key, o);
        }
        return (Boolean) o;
    }

    /**
     * Once memoryCache.get yields a value for key, defaultValue no longer has any effect on the
     * result.
     */
    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        Object o = memoryCache.get(key);
        if (o == null) {
            o = prefs.getBoolean(key, defaultValue);
            memoryCache.put(key, o);
        }
        return (Boolean) o;
    }

    public String getString(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            String text = prefs.getString(key, null);
            // Null or "" is returned as read, without decrypting and without reaching
            // memoryCache.put, so the next call reads prefs again.
            if (TextUtils.isEmpty(text)) return text;
            o = decrypt(text);
            memoryCache.put(key, o);
        }
        return (String) o;
    }

    /**
     * Decrypts the result of a_2.h for the file named key under cacheDir. An IOException is
     * printed, and null is returned.
     */
    public String getEncryptedFileText(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            File file = new File(cacheDir, key);
            if (file.exists()) {
                try {
                    o = decrypt(a_2.h(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a non-null result reaches memoryCache.put, so a missing file is checked again on
            // every call.
            if (o != null) memoryCache.put(key, o);
        }
        return (String) o;
    }

    public String getFileText(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            File file = new File(cacheDir, key);
            if (file.exists()) {
                try {
                    o = a_2.h(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (o != null) memoryCache.put(key, o);
        }
        return (String) o;
    }

    /**
     * A missing key reads as -1, which getIntWithDefault then caches like a stored value.
     */
    public int getInt(String key) {
        return getIntWithDefault(key, -1);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        Object o = memoryCache.get(key);
        if (o == null) {
            o = prefs.getInt(key, defaultValue);
            memoryCache.put(key, o);
        }
        return (Integer) o;
    }

    /**
     * Expects "timestamp@value" as written by putTimedFileText. Example: with stored 1000@abc,
     * interval 500 and the clock at 1600, 600 >= 500, so the call returns null. Text without an @
     * also gives null, and a non-numeric prefix makes Long.valueOf throw NumberFormatException.
     */
    public String getTimedFileText(String key, long interval) {
        String timedValue = getFileText(key);
        if (TextUtils.isEmpty(timedValue)) {
            return null;
        }
        // A limit of 2 splits only at the first @, so the value itself may contain @.
        String[] array = timedValue.split("@", 2);
        if (array.length < 2) {
            return null;
        } else if (System.currentTimeMillis() - Long.valueOf(array[0]) >= interval
                && NetworkUtils.isNetworkConnected(appContext)) { // an expired value is still returned while offline
            return null;
        } else {
            return array[1];
        }
    }

    /**
     * Applies the same expiry rule as getTimedFileText to the unencrypted prefs string from
     * getRawString.
     */
    public String getTimedString(String key, long interval) {
        String timedValue = getRawString(key);
        if (TextUtils.isEmpty(timedValue)) {
            return null;
        }
        String[] array = timedValue.split("@", 2);
        if (array.length < 2) {
            return null;
        } else if (System.currentTimeMillis() - Long.valueOf(array[0]) >= interval
                && NetworkUtils.isNetworkConnected(appContext)) { // an expired value is still returned while offline
            return null;
        } else {
            return array[1];
        }
    }

    /**
     * -1 stands for a missing key and is cached like any stored value.
     */
    public long getLong(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            o = prefs.getLong(key, -1L);
            memoryCache.put(key, o);
        }
        return (Long) o;
    }

    /**
     * Null is not cached, so an absent key is looked up in prefs on each call.
     */
    public String getRawString(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            o = prefs.getString(key, null);
            if (o != null) memoryCache.put(key, o);
        }
        return (String) o;
    }

    /**
     * Handles null the same way as getRawString.
     */
    public Set<String> getStringSet(String key) {
        Object o = memoryCache.get(key);
        if (o == null) {
            o = prefs.getStringSet(key, null);
            if (o != null) memoryCache.put(key, o);
        }
        return (Set) o;
    }

    /**
     * apply writes to disk asynchronously, but memoryCache already holds the new value, so reads
     * through this object see it at once.
     */
    public void putBoolean(String key, boolean value) {
        memoryCache.put(key, value);
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * memoryCache.put receives the plain value while prefs receives encrypt(value).
     */
    public void putString(String key, String value) {
        if (value != null) memoryCache.put(key, value); else memoryCache.remove(key);
        prefs.edit().putString(key, encrypt(value)).apply();
    }

    /**
     * Parent directories are created first because key may contain path segments. A write failure
     * is printed and key is then removed from memoryCache.
     */
    public void putEncryptedFileText(String key, String value) {
        memoryCache.put(key, value);
        File file = new File(cacheDir, key);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            a_2.m(file, encrypt(value));
        } catch (IOException e) {
            memoryCache.remove(key);
            e.printStackTrace();
        }
    }

    /**
     * Works like putEncryptedFileText without the cipher; putTimedFileText writes through this
     * method.
     */
    public void putFileText(String key, String value) {
        memoryCache.put(key, value);
        File file = new File(cacheDir, key);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            a_2.m(file, value);
        } catch (IOException e) {
            memoryCache.remove(key);
            e.printStackTrace();
        }
    }

    public void putInt(String key, int value) {
        memoryCache.put(key, value);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * The stored text becomes currentTimeMillis, an @, then value, e.g. 1000@abc, which
     * getTimedFileText splits apart again.
     */
    public void putTimedFileText(String key, String value) {
        putFileText(key, System.currentTimeMillis() + "@" + value);
    }

    public void putTimedString(String key, String value) {
        putRawString(key, System.currentTimeMillis() + "@" + value);
    }

    public void putLong(String key, long value) {
        memoryCache.put(key, value);
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Writes value unencrypted. A null value drops the cache entry, and SharedPreferences treats a
     * null putString as removing the key.
     */
    public void putRawString(String key, String value) {
        if (value != null) memoryCache.put(key, value); else memoryCache.remove(key);
        prefs.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        if (value != null) memoryCache.put(key, value); else memoryCache.remove(key);
        prefs.edit().putStringSet(key, value).apply();
    }
}
