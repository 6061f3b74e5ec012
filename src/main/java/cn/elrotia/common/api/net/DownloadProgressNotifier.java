package cn.elrotia.common.api.net;

import io.reactivex.functions.Consumer;

class DownloadProgressNotifier implements Consumer<DownloadProgressListener> {
    final CountingSource countingSource;
    final long read;

    DownloadProgressNotifier(final CountingSource countingSource,
                             final long read) {
        this.countingSource = countingSource;
        this.read = read;
    }

    @Override
    public void accept(DownloadProgressListener listener) throws Exception {
        // read is fixed when queued, but bytesRead is read when this runs and may already include
        // later reads.
        listener.onProgress(
                countingSource.bytesRead, countingSource.responseBody.contentLength(),
                read == -1);
    }
}
