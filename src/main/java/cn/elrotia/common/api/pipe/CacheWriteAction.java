package cn.elrotia.common.api.pipe;

import f.a.x0.g_2;

import java.util.List;

/**
 * Runs on each fetched list. Filtering rescales duration in place on the kept entries, which are
 * the same objects emitted downstream.
 */
class CacheWriteAction implements g_2<List<PipeEntry>> {
    final PipeFetcher fetcher;
    final String key;

    CacheWriteAction(PipeFetcher fetcher, String key) {
        this.fetcher = fetcher;
        this.key = key;
    }

    @Override
    public void accept(List<PipeEntry> entries) {
        fetcher.cache.filterLatest(entries, key, fetcher.format);
    }
}
