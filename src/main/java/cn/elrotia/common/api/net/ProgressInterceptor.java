/*
 * OkHttp interceptor that reports transfer progress. When an upload listener is set it wraps the
 * request body in ProgressRequestBody, and when a download listener is set it wraps the response
 * body in ProgressResponseBody. The download wrapper also carries the request's savePath header
 * and the URL's last path segment, which ResponseFileConverter later reads to decide where the
 * file is saved.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 监听请求进度
 */
public class ProgressInterceptor implements Interceptor {
    private UploadProgressListener uploadListener;
    private DownloadProgressListener downloadListener;

    /**
     * Takes effect for requests intercepted after the call, because intercept reads the listener
     * fields on each request.
     */
    public void setUploadListener(UploadProgressListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setDownloadListener(DownloadProgressListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public ProgressInterceptor() {
    }

    public ProgressInterceptor(UploadProgressListener uploadListener,
                               DownloadProgressListener downloadListener) {
        this.uploadListener = uploadListener;
        this.downloadListener = downloadListener;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Requests without a body, such as GET, pass through unwrapped even when an upload
        // listener is set.
        if (uploadListener != null && request.body() != null) {
            RequestBody progressRequestBody = new ProgressRequestBody(request.body(), uploadListener);
            request = request.newBuilder().method(request.method(), progressRequestBody).build();
        }
        if (downloadListener != null) {
            /**
             * 拦截
             */
            Response originalResponse = chain.proceed(request);
            // OkHttp's pathSegments is never empty, so the last element always exists; for
            // example, ".../files/report.pdf" gives "report.pdf". A URL ending in "/" gives an
            // empty id, which ResponseFileConverter replaces with a timestamp name.
            List<String> strings = request.url().pathSegments();
            String requestId = strings.get(strings.size() - 1);
            ProgressResponseBody progressResponseBody = new ProgressResponseBody(originalResponse.body(), downloadListener);
            // Null when the request has no savePath header, in which case the file goes to a cache
            // directory.
            progressResponseBody.setRequestTag(request.header(ResponseFileConverter.SAVE_PATH));
            progressResponseBody.setRequestId(requestId);
            return originalResponse.newBuilder()
                    .body(progressResponseBody)
                    .build();
        }
        return chain.proceed(request);
    }
}
