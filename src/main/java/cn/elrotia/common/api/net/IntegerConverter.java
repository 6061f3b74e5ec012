/*
 * Turns a response body into an Integer by decrypting its text with the shared CipherHelper and
 * parsing it with Integer.valueOf; any failure ends the call with an IOException.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 字符串转成integer的转换器.
 */

public class IntegerConverter implements Converter<ResponseBody, Integer> {

    private static final boolean DEBUG = false;
    private final cn.elrotia.common.crypto.CipherHelper decryptor = cn.elrotia.common.crypto.CipherHelper.getInstance();

    @Override
    public Integer convert(@NonNull ResponseBody body) throws IOException {
        String content = body.string();
        // The initial 0 is never returned: either the parse succeeds or an exception is thrown.
        Integer result = 0;
        try {
            // Non-numeric or out-of-range text, such as "2147483648", or a decrypt error raises IOException.
            result = Integer.valueOf(decryptor.decrypt(content));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Unable to convert response to Integer", e);
        }
        return result;
    }
}
