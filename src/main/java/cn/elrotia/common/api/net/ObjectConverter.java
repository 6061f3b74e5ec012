package cn.elrotia.common.api.net;

import android.text.TextUtils;

import androidx.annotation.j0;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * json字符串转换成对象的转换器.
 */

public class ObjectConverter<T> implements Converter<ResponseBody, T> {

    private static final boolean DEBUG = false;
    private final cn.elrotia.common.crypto.CipherHelper decryptor = cn.elrotia.common.crypto.CipherHelper.getInstance();

    @Override
    public T convert(@j0 ResponseBody body) throws IOException {
        String content = body.string();
        String result = decryptor.decrypt(content);
        // Null or empty decrypted text becomes "{}", so the parser always gets a JSON object.
        if (TextUtils.isEmpty(result)) {
            result = "{}";
        }
        T value = null;
        try {
            // A parse failure is logged and null is returned.
            value = JSON.parseObject(result, new TypeReference<T>() {});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            body.close();
        }
        return value;
    }
}
