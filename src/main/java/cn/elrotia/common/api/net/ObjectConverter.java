/*
 * Turns a response body into an object of the given type. The text is decrypted with the shared
 * CipherHelper and then parsed with fastjson's JSON.parseObject against the Type given to the
 * constructor.
 */
package cn.elrotia.common.api.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * json字符串转换成对象的转换器.
 */

public class ObjectConverter<T> implements Converter<ResponseBody, T> {

    private static final boolean DEBUG = false;
    private final cn.elrotia.common.crypto.CipherHelper decryptor = cn.elrotia.common.crypto.CipherHelper.getInstance();
    private final Type type;

    public ObjectConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(@NonNull ResponseBody body) throws IOException {
        String content = body.string();
        String result = decryptor.decrypt(content);
        // Empty or null decrypted text is replaced by "{}", so it is parsed as an empty JSON
        // object rather than handed to the parser as empty text.
        if (TextUtils.isEmpty(result)) {
            result = "{}";
        }
        T value = null;
        try {
            // A parse failure is logged and reported to the caller as an IOException.
            value = JSON.parseObject(result, type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Failed to parse response body", e);
        } finally {
            body.close();
        }
        return value;
    }
}
