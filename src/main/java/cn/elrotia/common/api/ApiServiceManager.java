/*
 * Hands out Retrofit service implementations through one process-wide instance, which the holder
 * class creates on the first getInstance call. getService checks the service cache by interface
 * class, then the Retrofit cache by base URL, and builds a Retrofit only when both miss. Every
 * Retrofit passes its base URL through ApiConstants.resolveUrl and uses JsonConverterFactory, so
 * all calls share its envelope parsing.
 */
package cn.elrotia.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiServiceManager {

    private static final boolean DEBUG = ApiConstants.DEBUG;
    private static final int CACHE_SIZE = 10;

    /**
     * Caches are counted by entry: CACHE_SIZE / 2 = 5 Retrofit instances here and 10 services
     * below, with the least recently used entry dropped beyond that.
     */
    private final androidx.collection.LruCache<String, Retrofit> retrofitCache = new androidx.collection.LruCache<>(CACHE_SIZE / 2);
    private final androidx.collection.LruCache<Class<?>, Object> serviceCache = new androidx.collection.LruCache<>(CACHE_SIZE);

    public static ApiServiceManager getInstance() {
        return ServiceManagerHolder.INSTANCE;
    }

    private ApiServiceManager() {

    }

    private static class ServiceManagerHolder {
        static final ApiServiceManager INSTANCE = new ApiServiceManager();
    }

    /**
     * The call adapter subscribes every call on the io scheduler, so results arrive off the main
     * thread unless the caller observes them elsewhere.
     */
    private Retrofit createRetrofit(Context context, String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConstants.resolveUrl(baseUrl));
        builder.addConverterFactory(JsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
        ApiInterceptor interceptor = new ApiInterceptor(context);
        c.a.a.c.b_2 okhttpBuilder = new c.a.a.c.b_2();
        okhttpBuilder.l().addInterceptor(interceptor);
        okhttpBuilder.f(context).i(context);
        builder.client(okhttpBuilder.b());
        return builder.build();
    }

    /**
     * Reads the whole body once and closes it; an empty body parses as "{}" into a response with
     * default field values, while malformed JSON gives null.
     */
    public ApiStatusResponse parseStatus(ResponseBody body) throws IOException {
        String raw = body.string();
        if (TextUtils.isEmpty(raw)) raw = "{}";
        try {
            return JSON.parseObject(raw, ApiStatusResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            body.close();
        }
    }

    /**
     * Services are cached by interface class alone, so a later call for the same class returns the
     * first instance whatever baseUrl or context it passes, until that entry is evicted.
     */
    public <S> S getService(Context context, String baseUrl, Class<S> service) {
        Object cache = serviceCache.get(service);
        if (cache != null) return (S) cache;
        Retrofit retrofit = retrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = createRetrofit(context, baseUrl);
            retrofitCache.put(baseUrl, retrofit);
        }
        Object object = retrofit.create(service);
        serviceCache.put((Class<?>) service, object);
        return (S) object;
    }

}
