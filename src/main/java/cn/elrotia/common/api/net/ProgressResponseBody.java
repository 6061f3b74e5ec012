/*
 * Wraps a response body so that reading it reports download progress. Length and type come from
 * the wrapped body, and source() hands out a buffered CountingSource over the wrapped source. The
 * request id and tag are plain fields that are only set and read through their accessors.
 */
package cn.elrotia.common.api.net;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 下载获取进度的response body.
 */

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    /**
     * Read by CountingSource on every read; when null, bytes are still counted but nothing is
     * posted.
     */
    final DownloadProgressListener listener;

    private BufferedSource source;
    private String requestTag;
    private String requestId;

    public ProgressResponseBody(final ResponseBody delegate,
                                final DownloadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    private Source wrapSource(final Source source) {
        return new CountingSource(this, source);
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public BufferedSource source() {
        // The wrapper is created once and reused, so every caller reads the same buffered source
        // and shares one running count; a new wrapper per call would restart the count and lose
        // bytes already buffered.
        if (this.source == null)
            source = Okio.buffer(wrapSource(delegate.source()));
        return this.source;
    }
}
