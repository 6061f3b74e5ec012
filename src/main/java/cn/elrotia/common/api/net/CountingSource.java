/*
 * Wraps a response body's source, adding up the bytes read and posting each read's progress to the
 * download listener on the Android main thread.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

class CountingSource extends ForwardingSource {
    final ProgressResponseBody responseBody;
    long bytesRead = 0L;

    CountingSource(final ProgressResponseBody responseBody, final Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long read(@NonNull Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing: reads of 8192, 8192 and then -1 leave
        // bytesRead at 16384.
        bytesRead += (read != -1L ? read : 0L);
        if (responseBody.listener != null) {
            // The notifier is built here, so it captures bytesRead and this read's result now; a
            // -1 result is what marks the report as done.
            Observable.just(responseBody.listener)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new DownloadProgressNotifier(this, read))
                    .subscribe();
        }
        return read;
    }
}
