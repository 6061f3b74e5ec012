/*
 * Tests PipeCache with a PipeSource that returns fixed entries and counts its fetches. For a key
 * and format, getLatest and getExtra keep only entries of that format and pick the highest data
 * value. They cache that pick, so a second lookup does not call the source. getExtraMap fetches,
 * in one batch, only the keys not yet cached, then filters each key's group the same way.
 */
package cn.elrotia.common.api.pipe;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.elrotia.common.base.BasePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipeCacheTest {

    /** The caller's PipeSource: fixed answers, counting the requests and the keys asked for. */
    private static class Source implements PipeSource {
        /**
         * calls counts every fetch of either kind; lastKeys keeps the set passed to the most
         * recent batch fetch.
         */
        int calls;
        Set<String> lastKeys;

        @Override
        public Observable<List<PipeEntry>> fetchByKey(String key) {
            calls++;
            // For format 2 the entries have data 1 and 3, so "new" (data 3) wins; the data 5 entry
            // is format 9 and is dropped.
            return Observable.just(Arrays.asList(entry(key, 1, 2, "old"), entry(key, 3, 2, "new"),
                    entry(key, 5, 9, "other format")));
        }

        @Override
        public Observable<List<PipeEntry>> fetchByKeys(Set<String> keys) {
            calls++;
            lastKeys = keys;
            List<PipeEntry> list = new ArrayList<>();
            for (String key : keys) {
                // Each key gets data 1 and 4 in format 2, so its latest extra is key + "4", for
                // example "font4".
                list.addAll(Arrays.asList(entry(key, 1, 2, key + "1"), entry(key, 4, 2, key + "4")));
            }
            return Observable.just(list);
        }
    }

    private static PipeEntry entry(String fileId, int data, int format, String extra) {
        PipeEntry entry = new PipeEntry();
        entry.fileId = fileId;
        entry.data = data;
        entry.format = format;
        entry.extra = extra;
        return entry;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Source source = new Source();
    /**
     * JUnit builds a new test object for each test, so Source starts with calls at 0 and lastKeys
     * null.
     */
    private final PipeCache cache = new PipeCache(app, new BasePreferences(app), source);

    @Test
    public void latestIsTheHighestDataOfTheFormatAndComesFromCacheTheSecondTime() {
        // The first lookup calls the source once; getLatest below is served from the cache, so
        // calls stays at 1.
        assertEquals("new", cache.getExtra("skin", 2).blockingFirst());

        List<PipeEntry> again = cache.getLatest("skin", 2).blockingFirst();
        assertEquals(1, again.size());
        assertEquals("new", again.get(0).extra);
        assertEquals(1, source.calls);
    }

    @Test
    public void anEntryWithOnlyAnEndTimeIsValidUntilThen() {
        PipeEntry untilThen = entry("skin", 7, 2, "until 2100");
        // Only an end time is set, as the test name says, and the entry must still count as valid
        // now.
        untilThen.time = "&4102444800";
        // This subclass overrides only fetchByKey, returning just the one entry.
        PipeCache withEnd = new PipeCache(app, new BasePreferences(app), new Source() {
            @Override
            public Observable<List<PipeEntry>> fetchByKey(String key) {
                return Observable.just(Arrays.asList(untilThen));
            }
        });

        assertEquals(Arrays.asList("until 2100"), withEnd.getExtra("skin", 2).test().values());
        // and again from the cache
        assertEquals(Arrays.asList("until 2100"), withEnd.getExtra("skin", 2).test().values());
    }

    @Test
    public void batchFetchesOnlyUncachedKeysAndFiltersEachGroup() {
        // Caches "skin" first, so the batch below must ask only for "font".
        cache.getLatest("skin", 2).blockingFirst();

        Map<String, Integer> versions = new HashMap<>();
        versions.put("skin", 2);
        versions.put("font", 2);
        Map<String, String> extras = cache.getExtraMap(versions).blockingFirst();

        // The batch asked only for "font"; "skin" came from the cache.
        assertEquals(java.util.Collections.singleton("font"), source.lastKeys);
        assertEquals("new", extras.get("skin"));
        assertEquals("font4", extras.get("font"));
    }
}
