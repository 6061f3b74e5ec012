/*
 * Source of fresh entries, either for one key (getLatest) or as a batch whose results getLatestMap
 * groups by fileId.
 */
package cn.elrotia.common.api.pipe;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface PipeSource {
    Observable<List<PipeEntry>> fetchByKey(String key);
    Observable<List<PipeEntry>> fetchByKeys(Set<String> keys);
}
