/*
 * Retrofit converter factory that JSON-encodes request objects, encrypting those that implement
 * JsonRequest, and decrypts responses before fastjson parses them. For primitive-like parameter
 * types it returns the superclass default, which leaves them to the next factory. String, Boolean,
 * Integer, Long and File responses get dedicated converters that are created on first use and
 * cached in fields, and File downloads are written to disk by ResponseFileConverter. Every other
 * response type is read as text, passed through the CipherHelper singleton's decrypt and parsed
 * into the requested type.
 */
package cn.elrotia.common.api.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.crypto.CipherHelper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ApiConverterFactory<T> extends Converter.Factory {
    private static final boolean DEBUG = false;
    /** Standard JSON. */

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * One instance per response type, created lazily in responseBodyConverter and reused on later
     * calls to this factory.
     */
    private StringConverter stringConverter;
    private BooleanConverter booleanConverter;
    private IntegerConverter intConverter;
    private LongConverter longConverter;
    private ResponseFileConverter fileConverter;

    public static ApiConverterFactory create(Context context) {
        return new ApiConverterFactory(context);
    }
    private final Context context;
    private final CipherHelper encryptor;

    private ApiConverterFactory(Context context) {
        this.context = context.getApplicationContext();
        this.encryptor = CipherHelper.getInstance();
    }

    /**
     * True for String and for int, boolean and long in primitive or boxed form; other types, such
     * as double, count as objects and are JSON-encoded.
     */
    private boolean isPrimitive(Type type) {
        return String.class == type
                || int.class == type || Integer.class == type
                || boolean.class == type || Boolean.class == type
                || long.class == type || Long.class == type;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning the superclass default (null) makes Retrofit ask the next registered factory,
        // so these types are neither JSON-encoded nor encrypted here.
        if (isPrimitive(type)) {
            return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }else{
            return jsonBodyConverter;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are matched by exact class, and Retrofit supplies boxed forms here; a generic type
        // such as List<String> falls through to the decrypting JSON converter below.
        if (String.class == type) {
            if (stringConverter == null) {
                stringConverter = new StringConverter();
            }
            return stringConverter;
        } else if (Boolean.class == type) {
            if (booleanConverter == null) {
                booleanConverter = new BooleanConverter();
            }
            return booleanConverter;
        } else if (Integer.class == type) {
            if (intConverter == null) {
                intConverter = new IntegerConverter();
            }
            return intConverter;
        } else if (Long.class == type) {
            if (longConverter == null) {
                longConverter = new LongConverter();
            }
            return longConverter;
        } else if (File.class == type) {
            if (fileConverter == null) {
                fileConverter = new ResponseFileConverter(context);
            }
            return fileConverter;
        }
        // A new converter is built on each call because it captures the requested type.
        return new Converter<ResponseBody, T>() {
            @Override
            public T convert(@NonNull ResponseBody responseBody) throws IOException {
                // Decrypted text that is empty is parsed as "{}", giving an empty object rather
                // than an error. Parse failures are logged and thrown as IOException, and the body
                // is closed either way.
                String raw = responseBody.string();
                raw = encryptor.decrypt(raw);
                if (TextUtils.isEmpty(raw)) {
                    raw = "{}";
                }
                try {
                    T obj = JSON.parseObject(raw, type);
                    return obj;
                } catch(Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                } finally {
                    responseBody.close();
                }
            }
        };
    }

    /**
     * 数据加密
     */
    private final Converter<Object, RequestBody> jsonBodyConverter =
            new Converter<Object, RequestBody>() {

                @Override
                public RequestBody convert(@NonNull Object object) throws IOException {
                    // Only JsonRequest objects are encrypted, and the ciphertext goes out as the
                    // single form field "data". If encrypt returns null, the object falls through
                    // and is sent as plain JSON.
                    if (object instanceof JsonRequest) {
                        String raw = JSON.toJSONString(object);
                        raw = encryptor.encrypt(raw);
                        if (raw != null) {
                            FormBody.Builder builder = new FormBody.Builder();
                            builder.add("data", raw);
                            return builder.build();
                        }
                    }
                    // Non-JsonRequest objects, and JsonRequest objects whose encryption gave null,
                    // are sent as UTF-8 JSON bytes.
                    return RequestBody.create(JSON_TYPE, JSON.toJSONBytes(object));
                }
            };

    private final Converter<Object, String> stringBodyConverter = new Converter<Object, String>() {

                @Override
                public String convert(@NonNull Object object) throws IOException {
                    // Same rule as the body converter, but it produces a string for @Query, @Path,
                    // @Field or header values: the ciphertext for a JsonRequest when encryption
                    // succeeds, plain JSON text otherwise.
                    if (object instanceof JsonRequest){
                        String raw = JSON.toJSONString(object);
                        raw = encryptor.encrypt(raw);
                        if (raw != null) {
                            return raw;
                        }
                    }
                    return JSON.toJSONString(object);
                }
            };

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Primitive-like types are left to later factories or Retrofit's own string conversion;
        // every other type becomes JSON or ciphertext.
        if (isPrimitive(type)) {
            return super.stringConverter(type, annotations, retrofit);
        }
        return stringBodyConverter;
    }
}
