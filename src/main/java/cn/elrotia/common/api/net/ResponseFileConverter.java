/*
 * Retrofit converter that streams a response body into a file and returns that file. The directory
 * and file name come from the ProgressResponseBody that ProgressInterceptor placed inside the
 * body, which is found by reflection. Without it, the file lands in a cache directory under a
 * timestamp name.
 */
package cn.elrotia.common.api.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.common.util.StorageUtils;

import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseFileConverter implements Converter<ResponseBody, File> {
    /**
     * Request header that ProgressInterceptor copies into the response wrapper as the target
     * directory.
     */
    public static final String SAVE_PATH = "savePath";

    private final Context context;

    public ResponseFileConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Nullable
    private String resolvePath(ResponseBody responseBody) {
        String savePath = null;
        String requestId = null;
        try {
            // Reads the field named delegate that is declared on the body's runtime class. If the
            // class has no such field, or the field holds something other than a
            // ProgressResponseBody, savePath and requestId stay null and the defaults below apply.
            Field delegateField = responseBody.getClass().getDeclaredField("delegate");
            delegateField.setAccessible(true);
            ResponseBody delegateResponseBody = (ResponseBody) delegateField.get(responseBody);
            if (delegateResponseBody instanceof ProgressResponseBody) {
                ProgressResponseBody progressResponseBody = (ProgressResponseBody) delegateResponseBody;
                savePath = progressResponseBody.getRequestTag();
                requestId = progressResponseBody.getRequestId();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(requestId)) {
            // With no id, the name is the current epoch milliseconds followed by ".tmp".
            requestId = System.currentTimeMillis() + ".tmp";
        }
        File dir;
        // With no save path, try the external cache dir, and if it still doesn't exist after
        // mkdirs, fall back to the internal cache dir.
        if (TextUtils.isEmpty(savePath)) {
            dir = StorageUtils.getExternalCacheDir(context);
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.exists()) {
                    dir = StorageUtils.getInternalCacheDir(context);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        } else {
            dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // The result is the request id inside the chosen directory; for example, id "report.pdf"
        // with a save path gives that path plus "/report.pdf".
        return new File(dir, requestId).getAbsolutePath();
    }

    private File writeToFile(ResponseBody responseBody, String path) {
        File file = new File(path);
        // resolvePath always returns a path inside a directory, so the parent here is non-null.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file.deleteOnExit();
        try {
            // On a write failure the partial file is deleted and the IOException is rethrown
            // unchecked, since this convert override declares no checked exception.
            okio.BufferedSink source = Okio.buffer(Okio.sink(file));
            try {
                source.writeAll(responseBody.source());
            } finally {
                source.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            throw new RuntimeException(e);
        } finally {
            // The response body is closed whether the write succeeded or not.
            responseBody.close();
        }
        return file;
    }

    @Override
    public File convert(@NonNull ResponseBody responseBody) {
        return writeToFile(responseBody, resolvePath(responseBody));
    }
}
