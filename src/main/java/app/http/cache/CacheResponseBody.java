/*
 * Supplies a cached response body read from a DiskLruCache snapshot, taking its length and media
 * type from stored header strings. The body stream is entry index 1 of the snapshot. Closing the
 * stream also closes the snapshot, so callers must close the body to release the entry.
 */
package app.http.cache;

import androidx.annotation.Nullable;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;

/**
 * 从磁盘缓存快照读取的响应体
 */
public class CacheResponseBody extends ResponseBody {
    final DiskLruCache.Snapshot snapshot;
    @Nullable
    private final String contentTypeHeader;
    @Nullable
    private final String contentLengthHeader;
    private final BufferedSource bodySource;

    CacheResponseBody(DiskLruCache.Snapshot snapshot,
                      String contentTypeHeader,
                      String contentLengthHeader) {
        this.snapshot = snapshot;
        this.contentTypeHeader = contentTypeHeader;
        this.contentLengthHeader = contentLengthHeader;

        Source source = snapshot.getSource(1);
        bodySource = Okio.buffer(new ForwardingSource(source) {
            @Override
            public void close() throws IOException {
                snapshot.close();
                super.close();
            }
        });
    }

    @Override
    public long contentLength() {
        // Stays -1 when the header is missing or not a number.
        long result = -1;
        try {
            if (contentLengthHeader != null) {
                result = Long.parseLong(contentLengthHeader);
            }
        } catch (NumberFormatException e) {
            // Do nothing.
        }
        return result;
    }

    @Override
    public MediaType contentType() {
        return contentTypeHeader != null ? MediaType.parse(contentTypeHeader) : null;
    }

    @Override
    public BufferedSource source() {
        // The same buffered source is returned on every call, so the body can be read only once.
        return bodySource;
    }
}
