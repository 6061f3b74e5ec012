/*
 * Turns a response body into a Long by decrypting its text with the shared CipherHelper and
 * parsing it with Long.valueOf; any failure ends the call with an IOException.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 字符串转long的转换器.
 */

public class LongConverter implements Converter<ResponseBody, Long> {

    private static final boolean DEBUG = false;
    private final cn.elrotia.common.crypto.CipherHelper decryptor = cn.elrotia.common.crypto.CipherHelper.getInstance();

    @Override
    public Long convert(@NonNull ResponseBody body) throws IOException {
        // The initial 0L is never returned: either the parse succeeds or an exception is thrown.
        Long result = 0L;
        String content = body.string();
        try {
            // Non-numeric or out-of-range text, or a decrypt error, raises IOException.
            result = Long.valueOf(decryptor.decrypt(content));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Unable to convert response to Long", e);
        }
        return result;
    }
}
