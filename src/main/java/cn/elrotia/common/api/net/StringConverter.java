/*
 * Returns the response body's text decrypted with the shared CipherHelper, and leaves any JSON
 * parsing to the caller.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * string转换器，原始json由转换器转换成string，再由调用者转换成相关的对象.
 */

public class StringConverter implements Converter<ResponseBody, String> {

    private static final boolean DEBUG = false;
    private final cn.elrotia.common.crypto.CipherHelper decryptor = cn.elrotia.common.crypto.CipherHelper.getInstance();

    @Override
    public String convert(@NonNull ResponseBody body) throws IOException {
        // Stays null only if decrypt itself returns null; any decrypt exception is wrapped in
        // IOException.
        String result = null;
        String content = body.string();
        try {
            // A decrypt error is rethrown as IOException so callers see the failure.
            result = decryptor.decrypt(content);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return result;
    }
}
