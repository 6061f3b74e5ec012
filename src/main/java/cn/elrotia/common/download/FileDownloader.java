/*
 * Downloads a URL into a file at a given path using OkHttp and Okio. downloadAsync wraps
 * fetchToFile in an RxJava Observable that runs the blocking request on the io scheduler. It
 * delivers the path, or an IOException, on the Android main thread, while fetchToFile itself
 * reports success only as a boolean.
 */
package cn.elrotia.common.download;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 向指定位置生成临时文件
 */
public class FileDownloader {

    private final String url;
    private final String path;

    private static final boolean DEBUG = false;

	public FileDownloader(String url, String path) {
        this.url = url;
        this.path = path;
    }

	public static Observable<String> downloadAsync(final String url, final String path) {
        return Observable.just(url)
            .map(new Function<String, String>() {
                @Override
                public String apply(String s) throws Exception {
                    // A false result becomes an IOException, so subscribers get onError instead of
                    // a path to a file that was never written.
                    if (!new FileDownloader(s, path).fetchToFile()) throw new IOException("download failed: " + s);
                    return path;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

	public boolean fetchToFile() {
        Request req = new Request.Builder()
            .url(url)
            .build();

        BufferedSink sink = null;
        Response resp = null;
        try {
            // On the next line, any status other than 200, including other 2xx codes, returns
            // false; the body is still closed in finally.
            resp = new c.a.a.c.b_2().b().newCall(req).execute();
            // 不成功，返回失败
            if (resp.code() != 200) return false;

            File pathFile = new File(path);
            // The file is scheduled for removal when the VM exits, which is what keeps it
            // temporary.
            pathFile.deleteOnExit();
            sink = Okio.buffer(Okio.sink(pathFile));

            // Streams the whole body into the file and replaces any earlier content; true is
            // returned once this write completes.
            sink.writeAll(resp.body().source());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The sink is closed before the body so that buffered bytes reach the file; a failure
            // to close is only printed.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (resp != null && resp.body() != null) {
                resp.body().close();
            }
        }
        return true;
    }

}
