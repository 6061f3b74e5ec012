/*
 * Delivers upload progress to a listener from the CountingSink's fields as they stand when accept
 * runs.
 */
package cn.elrotia.common.api.net;

import io.reactivex.functions.Consumer;

class UploadProgressNotifier implements Consumer<UploadProgressListener> {
    final CountingSink countingSink;

    UploadProgressNotifier(final CountingSink countingSink) {
        this.countingSink = countingSink;
    }

    @Override
    public void accept(UploadProgressListener listener) throws Exception {
        // Done is true once the written count equals the length; for a 100-byte body that is the
        // write that brings bytesWritten to 100.
        listener.onProgress(
                countingSink.bytesWritten, countingSink.contentLength,
                countingSink.bytesWritten == countingSink.contentLength);
    }
}
