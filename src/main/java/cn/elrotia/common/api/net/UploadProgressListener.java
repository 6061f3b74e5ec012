/*
 * Callback for upload progress: bytes written so far, the request's content length, and whether
 * the two are equal.
 */
package cn.elrotia.common.api.net;

/**
 * 上传进度监听接口.
 */

public interface UploadProgressListener {
    void onProgress(long current, long total, boolean done);
}
