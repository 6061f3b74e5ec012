package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 上传获取进度的request body.
 */

public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    final UploadProgressListener listener;

    private BufferedSink sink;

    public ProgressRequestBody(final RequestBody delegate,
                               final UploadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * Each wrapped sink starts its own byte count at zero for this body.
     */
    private Sink wrapSink(final Sink sink) {
        return new CountingSink(this, sink);
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Built for each write on the sink it is given, so a second write (a retry, a logging
        // interceptor) goes to its own sink with its own count.
        this.sink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(this.sink);
        // Pushes bytes still held in the buffer through the counter to the network sink; without
        // it the tail is neither sent nor reported.
        this.sink.flush();
    }
}
