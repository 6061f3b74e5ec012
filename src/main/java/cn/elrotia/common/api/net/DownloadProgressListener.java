/*
 * Callback for download progress: bytes read so far, the body's content length, and whether the
 * stream has ended.
 */
package cn.elrotia.common.api.net;

/**
 * 下载进度监听接口.
 */

public interface DownloadProgressListener {
    void onProgress(long current, long total, boolean done);
}
