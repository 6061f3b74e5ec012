/*
 * Exercises the preference store in four ways: strings kept encrypted in shared preferences, raw
 * strings, text kept in one file per key under a directory, and timed values whose expiry depends
 * on connectivity. Several cases open a second store over the same backing data, which shows that
 * values are read from storage and not only from the first store's memory. Network state is
 * switched through the AppRunner helper.
 */
package cn.elrotia.common.base;

import static cn.elrotia.student.AppRunner.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class BasePreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsAreStoredEncryptedAndReadBackPlain() {
        // The one-argument constructor writes to the app's default shared preferences, as the
        // direct read below shows.
        BasePreferences prefs = new BasePreferences(context);
        prefs.putString("token", "abc123");

        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("token", null);
        // The stored string differs from the plain value, so what reaches shared preferences is
        // transformed text.
        assertNotEquals("abc123", stored);
        // a second store over the same preferences has no memory cache and must decrypt
        assertEquals("abc123", new BasePreferences(context).getString("token"));
    }

    @Test
    public void puttingNullForgetsTheCachedValue() {
        // The shared app-wide instance. Writing null through both putString and putRawString must
        // drop the earlier values, so the reads below return null instead of "abc123" or "Li".
        BasePreferences prefs = AppPreferences.getInstance(context);
        prefs.putString("token", "abc123");
        prefs.putRawString("name", "Li");
        prefs.putString("token", null);
        prefs.putRawString("name", null);
        assertNull(prefs.getString("token"));
        assertNull(prefs.getRawString("name"));
    }

    @Test
    public void fileTextIsKeptInAFilePerKey() {
        SharedPreferences shared = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        File dir = new File(context.getFilesDir(), "prefs_test");
        // The full constructor takes a 16-character key string, its own shared preferences and the
        // directory that file-backed text goes into.
        BasePreferences prefs = new BasePreferences(context, "KEY_PREFIX_16_CH", shared, dir, 4);
        // A key that contains a slash becomes a nested path, here the file cache/list inside dir.
        prefs.putFileText("cache/list", "[1,2]");
        prefs.putEncryptedFileText("secret", "pin 1234");

        assertTrue(new File(dir, "cache/list").exists());
        // A new store over the same preferences, directory and key string reads both files back,
        // and the encrypted one is decrypted on the way.
        BasePreferences fresh = new BasePreferences(context, "KEY_PREFIX_16_CH", shared, dir, 4);
        assertEquals("[1,2]", fresh.getFileText("cache/list"));
        assertEquals("pin 1234", fresh.getEncryptedFileText("secret"));

        prefs.putInt("count", 3);
        // clear deletes the whole file directory as well as the shared values. Afterwards a
        // missing int reads as -1 and missing file text reads as null.
        prefs.clear();
        assertFalse(dir.exists());
        assertEquals(-1, prefs.getInt("count"));
        assertNull(prefs.getFileText("cache/list"));
    }

    @Test
    public void timedTextExpiresOnlyWhileOnline() {
        BasePreferences prefs = new BasePreferences(context);
        // Timed values keep their write time. A maximum age of 60000 ms still returns the value,
        // while an age of 0 treats it as expired and returns null.
        prefs.putTimedString("news", "today");
        prefs.putTimedFileText("books", "list");
        assertEquals("today", prefs.getTimedString("news", 60_000));
        assertNull(prefs.getTimedString("news", 0));
        assertNull(prefs.getTimedFileText("books", 0));

        // With the network off, the same zero-age reads return the stored string and file text
        // instead of null.
        network(false);
        assertEquals("today", prefs.getTimedString("news", 0));
        assertEquals("list", prefs.getTimedFileText("books", 0));
    }
}
