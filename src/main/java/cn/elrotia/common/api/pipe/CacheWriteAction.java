/*
 * RxJava mapping step for a freshly fetched entry list: PipeCache.filterLatest keeps the entries
 * whose format matches the fetcher's and whose time window is open, stores them under the key, and
 * this step emits the kept list.
 */
package cn.elrotia.common.api.pipe;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import java.util.List;

class CacheWriteAction implements Function<List<PipeEntry>, List<PipeEntry>> {
    final PipeFetcher fetcher;
    final String key;

    CacheWriteAction(PipeFetcher fetcher, String key) {
        this.fetcher = fetcher;
        this.key = key;
    }

    @Override
    public List<PipeEntry> apply(List<PipeEntry> entries) {
        List<PipeEntry> latest = fetcher.cache.filterLatest(entries, key, fetcher.format);
        // An RxJava map may not return null, so no match becomes an empty list.
        return latest != null ? latest : new ArrayList<PipeEntry>();
    }
}
