package cn.elrotia.common.api.net;

import io.reactivex.functions.Consumer;

class DownloadProgressNotifier implements Consumer<DownloadProgressListener> {
    final CountingSource countingSource;
    final long read;
    final long bytesRead;

    DownloadProgressNotifier(final CountingSource countingSource,
                             final long read) {
        this.countingSource = countingSource;
        this.read = read;
        this.bytesRead = countingSource.bytesRead;
    }

    @Override
    public void accept(DownloadProgressListener listener) throws Exception {
        // read and bytesRead are both fixed when queued, so this reports the state at that read.
        listener.onProgress(
                bytesRead, countingSource.responseBody.contentLength(),
                read == -1);
    }
}
