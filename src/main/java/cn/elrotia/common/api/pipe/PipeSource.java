package cn.elrotia.common.api.pipe;

import f.a.b0;

import java.util.List;
import java.util.Set;

/**
 * fetchByKeys answers with one flat list, which PipeCache groups by fileId.
 */
public interface PipeSource {
    b0<List<PipeEntry>> fetchByKey(String key);
    b0<List<PipeEntry>> fetchByKeys(Set<String> keys);
}
