/*
 * Retrofit converter factory built on fastjson. Every response body is first read as an envelope
 * of status, timestamp and result, where result holds the payload as JSON text that is parsed a
 * second time into the requested type. On the request side, non-plain bodies and any
 * @Query("data") value are sent as JSON, other non-plain parameters become plain strings, and
 * String, Integer, Boolean, Long and their primitives are left to the superclass.
 */
package cn.elrotia.student.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Query;

/**
 * 数据格式：
 * <pre>
 *     status:
 *     timestamp:
 *     result:
 *
 *     如果请求需要Json结果
 *     传入的参数需要是JsonBean
 *     最终返回Json的字段为: result
 *
 *     如果不需要Json, 不做解析
 * </pre>
 */
final public class JsonConverterFactory<T> extends Converter.Factory {
    private static final boolean DEBUG = false;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Every body that is not a plain type comes here and is sent as UTF-8 JSON.
     */
    private final Converter<Object, RequestBody> jsonRequestConverter = new Converter<Object, RequestBody>() {
        @Override
        public RequestBody convert(Object value) throws IOException {
            String jsonString;
            if (value instanceof Collection<?>) {
                // 如果是Collection需要转换为Json数组对象
                Map<String, Object> emptyCollection = new HashMap<>();
                emptyCollection.put("entries", value);
                jsonString = JSON.toJSONString(emptyCollection);
            } else {
                jsonString = JSON.toJSONString(value);
            }

            // A collection goes out wrapped as {"entries": [...]}.
            return RequestBody.create(JSON_MEDIA_TYPE, jsonString.getBytes("UTF-8"));
        }
    };

    /**
     * Serializes with fastjson even for strings, so a value abc goes out as "abc", quotes
     * included.
     */
    private final Converter<Object, String> jsonStringConverter = new Converter<Object, String>() {
        @Override
        public String convert(Object value) throws IOException {
            String jsonString = JSON.toJSONString(value);

            return JSON.toJSONString(value);
        }
    };

    /**
     * Handles non-plain parameter values outside the data case: a collection goes through the
     * helper call, and anything else through String.valueOf.
     */
    private final Converter<Object, String> plainStringConverter = new Converter<Object, String>() {
        @Override
        public String convert(Object value) throws IOException {
            // Collection转换为字符串
            if (value instanceof Collection<?>) {
                return e.a.a.j.n((Collection) value);
            }
            // 其他情况直接输出字符串
            return String.valueOf(value);
        }
    };

    private JsonConverterFactory() {
    }

    static public JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    /**
     * These are exact identity checks, so subclasses and other boxed types such as Double are not
     * plain and take the JSON or plain-string path.
     */
    private boolean isPlainType(Type type) {
        return String.class == type
                || Integer.TYPE == type || Integer.class == type
                || Boolean.TYPE == type || Boolean.class == type
                || Long.TYPE == type || Long.class == type;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Any other type needs convert to JSON.
        if (isPlainType(type)) {
            // Converter.Factory returns null here by default, which makes Retrofit ask the next
            // registered factory.
            return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        } else {
            return jsonRequestConverter;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Converter<ResponseBody, T>() {
            @Override
            public T convert(ResponseBody value) throws IOException {
                // 返回结果中包含 result
                String jsonString = value.string();
                // An empty body is parsed as "{}", which gives status 0 and a null result, so
                // every requested type except Object and StatusResponse gets null.
                if (TextUtils.isEmpty(jsonString)) {
                    jsonString = "{}";
                }

                StatusResponse statusResponse;
                try {
                    // result is declared as a String, so the nested payload is kept as its JSON
                    // text for the second parse below.
                    statusResponse = JSON.parseObject(jsonString, StatusResponse.class);

                    // Requesting StatusResponse returns the whole envelope and skips the result
                    // handling.
                    if (type == StatusResponse.class) {
                        return (T) statusResponse;
                    }

                    String resultJson = statusResponse.result;
                    T result;
                    if (resultJson == null) {
                        // A missing result yields a plain Object only when Object was requested;
                        // any other type gets null.
                        result = type == Object.class ? (T) new Object() : null;
                    } else {
                        // A String caller gets the result text unparsed; any other type, including
                        // generic ones such as List<T>, is parsed from it by fastjson.
                        if (type == String.class) {
                            result = (T) resultJson;
                        } else {
                            result = JSON.parseObject(resultJson, type);
                        }
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the body on every path, including successful returns and caught
                    // exceptions.
                    value.close();
                }

                // Parse errors are reported to the caller as an IOException.
                throw new IOException("Unable to convert response body");
            }
        };
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                Retrofit retrofit) {
        // A @Query named data takes priority over the type check, so even a String or int under
        // that name is serialized as JSON.
        if (annotations.length > 0) {
            for (Annotation annotation : annotations) {
                // accept Query("data") as JSON
                if (annotation instanceof Query && "data".equals(((Query) annotation).value())) {
                    return jsonStringConverter;
                }
            }
        }

        // Any other type is converted to a plain string.
        if (isPlainType(type)) {
            // For plain types the superclass returns null, and Retrofit then falls back to its
            // built-in toString conversion.
            return super.stringConverter(type, annotations, retrofit);
        } else {
            return plainStringConverter;
        }
    }
}
