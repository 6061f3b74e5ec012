/*
 * Wraps the sink a request body is written to, counting bytes as they pass and posting the running
 * total to the upload listener on the Android main thread through UploadProgressNotifier.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.IOException;

class CountingSink extends ForwardingSink {
    final ProgressRequestBody requestBody;

    long bytesWritten = 0L;
    long contentLength = 0L;

    CountingSink(final ProgressRequestBody requestBody, final Sink delegate) {
        super(delegate);
        this.requestBody = requestBody;
    }

    @Override
    public void write(@NonNull Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The length is fetched on the first write; a body reporting 0 is asked again on each
        // write.
        if (contentLength == 0L)
            contentLength = requestBody.contentLength();
        bytesWritten += byteCount;
        if (requestBody.listener != null) {
            // Each write queues one main-thread notification, but the notifier reads bytesWritten
            // when it runs, so it may show a later total than this write.
            Observable.just(requestBody.listener)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new UploadProgressNotifier(this))
                    .subscribe();
        }
    }
}
