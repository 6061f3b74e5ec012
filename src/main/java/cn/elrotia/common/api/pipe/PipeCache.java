/*
 * Caches lists of PipeEntry per key in BasePreferences file text and fetches missing or expired
 * ones from a PipeSource, exposing the results as RxJava Observables. getLatest handles one key
 * through PipeFetcher, while getLatestMap batches several keys into one fetchByKeys call. Both
 * answer from readCache whenever it returns a non-empty list. Fetched entries pass through
 * filterLatest, which keeps matching ones and writes them back through writeCache. getExtra and
 * getExtraMap reduce those lists to the first entry's extra text.
 */
package cn.elrotia.common.api.pipe;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.base.BasePreferences;
import cn.elrotia.common.util.NetworkUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipeCache {
    private static final String PREFIX = "pipe/";
    private static final boolean DEBUG = false;

    private final Context context;
    private final BasePreferences prefs;
    /**
     * Package-visible so that PipeFetcher can call fetchByKey on it.
     */
    final PipeSource source;

    public PipeCache(Context context, BasePreferences prefs, PipeSource source) {
        this.context = context;
        this.prefs = prefs;
        this.source = source;
    }

    /**
     * Keeps entries whose time window is open and whose format equals the requested one. The list
     * is reset whenever an entry's data exceeds that of the current first element, so the first
     * element has the highest data. It is followed by later entries whose data is no higher, while
     * earlier lower ones are dropped. Example with data 3, 5, 2, 7, 4: [3], [5], [5, 2], [7], [7,
     * 4]. When nothing matches, null is returned and the existing cache is left as it was.
     */
    final List<PipeEntry> filterLatest(List<PipeEntry> entries, String key, int format) {
        if (entries == null) {
            return null;
        }
        List<PipeEntry> newList = new ArrayList<>();
        for (PipeEntry entry : entries) {
            if (isValid(entry.time) && entry.format == format) {
                if (newList.isEmpty()) {
                    newList.add(entry);
                } else {
                    PipeEntry item = newList.get(0);
                    if (entry.data > item.data) {
                        newList.clear();
                        newList.add(entry);
                    } else {
                        newList.add(entry);
                    }
                }
            }
        }
        if (newList.isEmpty()) {
            return null;
        }
        // writeCache changes each entry's duration in place, so the returned entries carry
        // milliseconds.
        writeCache(key, newList);
        return newList;
    }

    private void writeCache(@NonNull String key, @NonNull List<PipeEntry> entries) {
        JSONArray array = new JSONArray();
        for (PipeEntry entry : entries) {
            // Durations are treated as seconds and turned into milliseconds, so 3600 becomes
            // 3,600,000; a missing duration defaults to one day. readCache relies on this, because
            // it unboxes duration for every stored entry.
            if (entry.duration == null) {
                entry.duration = PipeEntry.DAY_MILLIS;
            } else {
                entry.duration = entry.duration * 1000;
            }
            array.add(entry);
        }
        saveRaw(key, array.toJSONString());
    }

    private void saveRaw(String key, String raw) {
        // Stored under "pipe/" plus the key; readCache expects the text it reads back to be a
        // millisecond timestamp, then "@", then this JSON array.
        prefs.putTimedFileText(PREFIX + key, raw);
    }

    final List<PipeEntry> readCache(String key) {
        String raw = prefs.getFileText(PREFIX + key);
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // Splits at the first "@" only, so an "@" inside the JSON does no harm. Text without "@",
        // or with nothing after it, counts as no cache, and a non-numeric timestamp makes
        // Long.valueOf throw.
        String[] couple = raw.split("@", 2);
        if (couple.length < 2 || TextUtils.isEmpty(couple[1])) {
            return null;
        }
        long timestamp = Long.valueOf(couple[0]);
        long interval = System.currentTimeMillis() - timestamp;

        JSONArray array = JSON.parseArray(couple[1]);
        List<PipeEntry> validList = new ArrayList<>();
        boolean hasNetwork = NetworkUtils.isNetworkConnected(context);
        for (int i = 0; i < array.size(); i++) {
            PipeEntry entry = array.getObject(i, PipeEntry.class);
            // An entry is kept when its window is open and either the cache age is under its
            // duration or the device is offline. Example: saved 7,200,000 ms ago with a duration
            // of 3,600,000, the entry is dropped when online but kept when offline, so no fetch is
            // attempted.
            if (isValid(entry.time)) {
                /**
                 * 没有网络且有缓存，不再去访问接口
                 */
                if (interval < entry.duration || !hasNetwork) {
                    validList.add(entry);
                }
            }
        }

        // PipeFetcher and getLatestMap treat null and an empty list alike: both lead to a fetch.
        if (validList.isEmpty()) {
            return null;
        }
        return validList;
    }

    public Observable<List<PipeEntry>> getLatest(String key, int versionCode) {
        // PipeFetcher runs when the Observable is subscribed, so the cache read and any fetch
        // happen then, not when getLatest is called.
        return Observable.just(key).flatMap(new PipeFetcher(this, versionCode));
    }

    /**
     * Windows are "start&end" in epoch seconds, and either side may be empty. With current time
     * 1500: "1000&2000" is true, "&2000" is true, "1000&" splits to one part and is true since
     * 1500 > 1000, and "2000" is false. Empty text, "&", or text that splits to nothing always
     * counts as valid; non-numeric bounds make Long.valueOf throw.
     */
    private boolean isValid(String time) {
        if (TextUtils.isEmpty(time) || time.equals("&")) {
            return true;
        }
        String[] intervals = time.split("&");
        long current = System.currentTimeMillis() / 1000;
        if (intervals.length <= 0) {
            return true;
        } else if (intervals.length == 1) {
            return current > Long.valueOf(intervals[0]);
        }
        return (intervals[0].isEmpty() || current > Long.valueOf(intervals[0]))
                && current < Long.valueOf(intervals[1]);
    }

    /**
     * Keys with a usable cache are answered from it. All others go out in one fetchByKeys call,
     * and each value of versionCodes is the format for its key. The emitted map holds the filtered
     * (and cached) list per fileId, null where none matched. Server fileIds must be
     * among the requested keys, since their format is looked up by key.
     */
    public Observable<Map<String, List<PipeEntry>>> getLatestMap(Map<String, Integer> versionCodes) {
        /**
         * key是fileId
         */
        final Map<String, List<PipeEntry>> result = new HashMap<>();

        // Each call gets its own result map. The filter stage stores cached lists in it as a side
        // effect and passes only uncached keys on, and toList gathers those keys into a single
        // batch.
        return Observable.fromIterable(versionCodes.entrySet())
                /**
                 * 读取缓存，有缓存的不进行网络请求，仅对没有缓存的可能需要升级的资源进行网络请求
                 */
                .filter(new Predicate<Map.Entry<String, Integer>>() {
                    @Override
                    public boolean test(Map.Entry<String, Integer> entry) {
                        List<PipeEntry> entries = readCache(entry.getKey());
                        if (entries != null && !entries.isEmpty()) {
                            result.put(entry.getKey(), entries);
                            return false;
                        }
                        return true;
                    }
                })
                .toList().toObservable()
                .flatMap(new Function<List<Map.Entry<String, Integer>>, Observable<Map.Entry<String, List<PipeEntry>>>>() {
                    @Override
                    public Observable<Map.Entry<String, List<PipeEntry>>> apply(List<Map.Entry<String, Integer>> entries) {
                        Map<String, Integer> requestMap = new HashMap<>();
                        for (Map.Entry<String, Integer> entry : entries) {
                            requestMap.put(entry.getKey(), entry.getValue());
                        }
                        // When every key was cached, no request is made, the final toList sees an
                        // empty list, and result holds only cached lists.
                        if (requestMap.isEmpty()) {
                            return Observable.empty();
                        }
                        /**
                         * 一次请求回应的是一个与本地fileId对应的集合
                         */
                        return source.fetchByKeys(requestMap.keySet()).flatMap(
                                new Function<List<PipeEntry>, Observable<Map.Entry<String, List<PipeEntry>>>>() {
                                    @Override
                                    public Observable<Map.Entry<String, List<PipeEntry>>> apply(List<PipeEntry> list) {
                                        // An empty response adds nothing, so uncached keys are
                                        // absent from the emitted map.
                                        if (list == null || list.isEmpty()) {
                                            return Observable.empty();
                                        }
                                        // Groups the batch response by fileId, so each group is
                                        // filtered and cached under its own key with that key's
                                        // format; entries for "a", "b", "a" give a with two
                                        // entries and b with one.
                                        Map<String, List<PipeEntry>> fileMap = new HashMap<>();
                                        for (PipeEntry pipeEntry : list) {
                                            List<PipeEntry> subList = fileMap.get(pipeEntry.fileId);
                                            if (subList == null) {
                                                subList = new ArrayList<>();
                                                fileMap.put(pipeEntry.fileId, subList);
                                            }
                                            subList.add(pipeEntry);
                                        }
                                        for (Map.Entry<String, List<PipeEntry>> fileEntry : fileMap.entrySet()) {
                                            fileEntry.setValue(filterLatest(fileEntry.getValue(), fileEntry.getKey(), requestMap.get(fileEntry.getKey())));
                                        }
                                        return Observable.fromIterable(fileMap.entrySet());
                                    }
                                }
                        );
                    }
                })
                .toList().toObservable()
                .map(new Function<List<Map.Entry<String, List<PipeEntry>>>, Map<String, List<PipeEntry>>>() {
                    @Override
                    public Map<String, List<PipeEntry>> apply(List<Map.Entry<String, List<PipeEntry>>> entries) {
                        // Fetched groups are merged into result; a group with no matching entry
                        // maps its key to null.
                        if (entries != null && !entries.isEmpty()) {
                            for (Map.Entry<String, List<PipeEntry>> entry : entries) {
                                if (entry != null) {
                                    result.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    public Observable<String> getExtra(String key, int versionCode) {
        return getLatest(key, versionCode).map(new Function<List<PipeEntry>, String>() {
            @Override
            public String apply(@NonNull List<PipeEntry> entries) throws Exception {
                // Uses the first entry, which has the highest data when the list came straight
                // from filterLatest; an empty list from CacheWriteAction yields "" rather than an
                // error.
                if (!entries.isEmpty()) {
                    return entries.get(0).extra;
                }
                return "";
            }
        });
    }

    public Observable<Map<String, String>> getExtraMap(Map<String, Integer> versionCodes) {
        return getLatestMap(versionCodes).map(
                new Function<Map<String, List<PipeEntry>>, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(Map<String, List<PipeEntry>> listMap) {
                        Map<String, String> pipeExtra = new HashMap<>();
                        for (Map.Entry<String, List<PipeEntry>> listEntry : listMap.entrySet()) {
                            List<PipeEntry> pipeEntries = listEntry.getValue();
                            // Keys with null or empty lists are left out, so a key missing from
                            // the returned map had no usable entry.
                            if (pipeEntries != null && !pipeEntries.isEmpty()) {
                                PipeEntry pipeEntry = pipeEntries.get(0);
                                pipeExtra.put(listEntry.getKey(), pipeEntry.extra);
                            }
                        }
                        return pipeExtra;
                    }
                }
        );
    }

}
