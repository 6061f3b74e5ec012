/*
 * Converts Retrofit bodies in both directions with fastjson. Every response is first read as an
 * envelope into ApiErrorBody, whose result string carries the payload; String, Boolean, Integer
 * and Long return types get their own converters for that string, and any other type is parsed
 * from it as JSON. Request bodies of every type are written as UTF-8 JSON.
 */
package cn.elrotia.common.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

final class JsonConverterFactory<T> extends Converter.Factory {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final boolean DEBUG = ApiConstants.DEBUG;

    private JsonConverterFactory() {

    }

    static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    /**
     * Reads and closes the body; an empty body or unparsable JSON both give a default envelope
     * with empty strings, so callers get an empty result instead of a parse exception.
     */
    public static ApiErrorBody parseBody(ResponseBody body) throws IOException {
        String json = body.string();
        if (TextUtils.isEmpty(json)) return new ApiErrorBody();
        try {
            return JSON.parseObject(json, ApiErrorBody.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiErrorBody();
        } finally {
            body.close();
        }
    }

    /**
     * Returns the same JSON converter for every parameter type and annotation Retrofit asks about.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return RequestBodyConverter.INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matching uses type identity, so a call declared as Observable<Integer> gets
        // IntegerConverter, while a List or any other class falls through to the generic
        // converter.
        if (String.class == type) return StringConverter.INSTANCE;
        if (Boolean.class == type) return BooleanConverter.INSTANCE;
        if (Integer.class == type) return IntegerConverter.INSTANCE;
        if (Long.class == type) return LongConverter.INSTANCE;
        // The result field must itself hold JSON text: an envelope such as {"result":"{\"id\":1}"}
        // has its result parsed a second time into the requested type.
        return new Converter<ResponseBody, T>() {
            @Override
            public T convert(@NonNull ResponseBody value) throws IOException {
                ApiErrorBody apiErrorBody = parseBody(value);
                // An empty result yields a plain Object when Object was requested, and null for any
                // other type. Otherwise the result is parsed again as JSON into the requested type.
                if (TextUtils.isEmpty(apiErrorBody.result)) return Object.class == type ? (T) new Object() : null;
                else return JSON.parseObject(apiErrorBody.result, type, new Feature[]{});
            }
        };
    }

    private static final class StringConverter implements Converter<ResponseBody, String> {
        static final StringConverter INSTANCE = new StringConverter();

        /**
         * Returns the result string as it is, empty when the envelope lacked it.
         */
        @Override
        public String convert(@NonNull ResponseBody value) throws IOException {
            ApiErrorBody apiErrorBody = parseBody(value);
            return apiErrorBody.result;
        }
    }

    private static final class BooleanConverter implements Converter<ResponseBody, Boolean> {
        static final BooleanConverter INSTANCE = new BooleanConverter();

        @Override
        public Boolean convert(@NonNull ResponseBody value) throws IOException {
            Boolean FALSE = Boolean.FALSE;
            // Only "0" and "1" are read as numbers; anything else goes to Boolean.valueOf, which
            // is true only for "true" in any letter case, so "yes" gives false.
            ApiErrorBody apiErrorBody = parseBody(value);
            String result = apiErrorBody.result;
            if (TextUtils.isEmpty(result)) return FALSE;
            if (result.equals("0")) return FALSE;
            else if (result.equals("1")) return Boolean.TRUE;
            else return Boolean.valueOf(result);
        }
    }

    private static final class IntegerConverter implements Converter<ResponseBody, Integer> {
        static final IntegerConverter INSTANCE = new IntegerConverter();

        /**
         * An empty result gives 0; non-numeric or out-of-range text, such as "3000000000", throws
         * NumberFormatException out of convert.
         */
        @Override
        public Integer convert(@NonNull ResponseBody value) throws IOException {
            ApiErrorBody apiErrorBody = parseBody(value);
            String result = apiErrorBody.result;
            if (TextUtils.isEmpty(result)) return 0;
            return Integer.valueOf(result);
        }
    }

    private static final class LongConverter implements Converter<ResponseBody, Long> {
        static final LongConverter INSTANCE = new LongConverter();

        /**
         * Same rule as the integer converter but over the long range, so "3000000000" parses.
         */
        @Override
        public Long convert(@NonNull ResponseBody value) throws IOException {
            ApiErrorBody apiErrorBody = parseBody(value);
            String result = apiErrorBody.result;
            if (TextUtils.isEmpty(result)) return 0L;
            return Long.valueOf(result);
        }
    }

    private static final class RequestBodyConverter implements Converter<Object, RequestBody> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        /**
         * Serializes the argument with fastjson and tags the bytes with the JSON media type.
         */
        @Override
        public RequestBody convert(@NonNull Object value) throws IOException {
            return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value));
        }
    }
}
