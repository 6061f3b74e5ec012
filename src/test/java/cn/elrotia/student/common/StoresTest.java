/*
 * Round-trips values through AppPreferences, UserDataStore, ScreenDataStore and the per-account
 * course list of UserPreferences. Timed values are written with a time stamp and read back against
 * a maximum age; the test forges an old stamp to check expiry. The stores are kept apart, so
 * clearing one leaves the same key in the others. Bought courses are keyed by the current account
 * id from UserPrefs, so switching the id switches the list.
 */
package cn.elrotia.student.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.elrotia.student.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The app's own stores: plain, encrypted, timed and file values, the separate user and screen stores that clear
 * themselves, and the bought courses kept per account.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void valuesRoundTripAndTimedValuesExpire() {
        AppPreferences prefs = new AppPreferences();
        prefs.putStringSet("set", new HashSet<>(Arrays.asList("a", "b")));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), prefs.getStringSet("set"));

        prefs.putEncrypted("secret", "token-1");
        // The raw stored string differs from the plain value, while getSecureString gives the
        // plain value back.
        assertFalse("token-1".equals(prefs.getRawString("secret")));
        assertEquals("token-1", prefs.getSecureString("secret"));

        prefs.putTimedString("timed", "v@1");
        assertEquals("v@1", prefs.getTimedPrefValue("timed", 60_000));
        // A timed string is stored as stamp, "@", value, and "v@1" still reads back whole. Here
        // the stamp is 120 s old against a 60 s limit, so the read returns null.
        prefs.putString("timed", (System.currentTimeMillis() - 120_000) + "@old");
        assertNull(prefs.getTimedPrefValue("timed", 60_000));

        // Timed files take a relative path that includes a subdirectory.
        prefs.writeTimedFile("dir/page.json", "{}");
        assertEquals("{}", prefs.getTimedFileValue("dir/page.json", 60_000));
    }

    @Test
    public void userAndScreenStoresClearOnlyThemselves() {
        UserDataStore user = UserDataStore.getInstance();
        ScreenDataStore screen = ScreenDataStore.getInstance();
        user.putString("k", "user");
        user.writeFile("cache.txt", "x");
        screen.putString("k", "screen");
        UserPreferences.getInstance().putString("k", "default");

        user.clearData();

        assertNull(user.getRawString("k"));
        assertNull(user.readFile("cache.txt"));
        // clearData also deletes the file on disk under the store's directory.
        assertFalse(new File(user.directory, "cache.txt").exists());
        assertEquals("screen", screen.getRawString("k"));
        assertEquals("default", UserPreferences.getInstance().getRawString("k"));
        screen.clearData();
        assertNull(screen.getRawString("k"));
    }

    @Test
    public void boughtCoursesAreKeptPerAccount() {
        UserPreferences prefs = UserPreferences.getInstance();
        UserPrefs.setAccountId("u1");
        prefs.setUserBuyCourses(Collections.singletonList("c1"));
        prefs.addUserBuyCourse("c2");
        // The empty id is dropped: the u1 list later reads back as c1 and c2 only.
        prefs.addUserBuyCourse("");
        UserPrefs.setAccountId("u2");
        // Switching to u2 shows an empty list, not u1's courses.
        assertTrue(prefs.getUserBuyCourseIds().isEmpty());
        prefs.addAllUserBuyCourses(Arrays.asList("c3", "c4"));

        assertEquals(Arrays.asList("c3", "c4"), prefs.getUserBuyCourseIds());
        UserPrefs.setAccountId("u1");
        assertEquals(Arrays.asList("c1", "c2"), prefs.getUserBuyCourseIds());
    }
}
