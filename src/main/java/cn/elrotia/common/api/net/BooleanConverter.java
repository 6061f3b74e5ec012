/*
 * Turns a response body into a Boolean by decrypting its text with the shared CipherHelper and
 * reading the result with Boolean.valueOf.
 */
package cn.elrotia.common.api.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 字符串转boolean值的转换器.
 */

public class BooleanConverter implements Converter<ResponseBody, Boolean> {

    private static final boolean DEBUG = false;
    private final cn.elrotia.common.crypto.CipherHelper decryptor = cn.elrotia.common.crypto.CipherHelper.getInstance();

    @Override
    public Boolean convert(@NonNull ResponseBody body) throws IOException {
        // Boolean.valueOf gives true only for "true" in any letter case, so other text or null
        // gives false; a decrypt error is printed and also leaves false.
        String content = body.string();
        Boolean result = false;
        try {
            result = Boolean.valueOf(decryptor.decrypt(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
