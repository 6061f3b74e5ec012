package cn.elrotia.common.api.pipe;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Maps a key to its entries: a usable cached list, or else the source's answer. That answer is
 * filtered and stored by CacheWriteAction, which emits the filtered part.
 */
class PipeFetcher implements Function<String, Observable<List<PipeEntry>>> {
    final PipeCache cache;
    final int format;

    PipeFetcher(PipeCache cache, int format) {
        this.cache = cache;
        this.format = format;
    }

    @Override
    public Observable<List<PipeEntry>> apply(String key) {
        List<PipeEntry> entries = cache.readCache(key);
        if (entries != null && !entries.isEmpty()) {
            return Observable.just(entries);
        }
        return cache.source.fetchByKey(key).map(new CacheWriteAction(this, key));
    }
}
