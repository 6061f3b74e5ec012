package cn.elrotia.common.download;

import f.a.b0;
import f.a.e1.b_2;
import f.a.x0.o;

import h.i0;
import h.k;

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

	public static b0<String> downloadAsync(final String url, final String path) {
        return b0.just(url)
            .map(new o<String, String>() {
                @Override
                public String apply(String s) throws Exception {
                    new FileDownloader(s, path).fetchToFile();
                    return path;
                }
            })
            .subscribeOn(b_2.d())
            .observeOn(f.a.s0.d.a_2.c());
    }

	public boolean fetchToFile() {
        Request req = new Request.Builder()
            .url(url)
            .build();

        k sink = null;
        try {
            Response resp = new c.a.a.c.b_2().b().newCall(req).execute();
            // 不成功，返回失败
            if (resp.code() != 200) return false;

            File pathFile = new File(path);
            pathFile.deleteOnExit();
            sink = i0.c(i0.l(pathFile));

            sink.L(resp.body().source());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
