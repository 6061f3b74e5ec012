package cn.elrotia.common.api.pipe;

import f.a.b0;
import f.a.x0.o;

import java.util.List;

/**
 * Maps a key to its entries: a usable cached list, or else the source's answer. That answer is
 * emitted unfiltered, while CacheWriteAction stores the filtered part.
 */
class PipeFetcher implements o<String, b0<List<PipeEntry>>> {
    final PipeCache cache;
    final int format;

    PipeFetcher(PipeCache cache, int format) {
        this.cache = cache;
        this.format = format;
    }

    @Override
    public b0<List<PipeEntry>> apply(String key) {
        List<PipeEntry> entries = cache.readCache(key);
        if (entries != null && !entries.isEmpty()) {
            return b0.just(entries);
        }
        return cache.source.fetchByKey(key).doOnNext(new CacheWriteAction(this, key));
    }
}
