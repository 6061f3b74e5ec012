/*
 * Builds and caches Retrofit service proxies for several backend base URLs, each in an
 * authenticated or unauthenticated variant. Each getter looks up the service interface in its own
 * LruCache; on a miss it calls createRetrofit with its base URL and auth flag, creates the proxy
 * and stores it. createRetrofit adds a JSON converter, an RxJava2 adapter on the io scheduler and
 * a header interceptor. Authenticated clients also get an interceptor that refreshes the token on
 * 401 responses, except for the single-device-login error, which is posted to RxBus instead.
 * getInstance shares one instance.
 */
package cn.elrotia.student.network;

import android.text.TextUtils;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.api.ApiConstants;
import cn.elrotia.common.api.net.HeaderInterceptor;
import cn.elrotia.common.net.ResponseAuthInterceptor;
import cn.elrotia.student.account.login.AccountRepository;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.ServerConfig;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RetrofitClient 封装单例类, 实现网络请求
 */

public class ApiManager {

    //是否是DEBUG模式
    private static final boolean DEBUG_MODE = false;

    /**
     * Each cache holds at most four service interfaces; beyond that, the least recently used proxy
     * is evicted and rebuilt with a new client the next time it is requested.
     */
    private static final int DEFAULT_CACHE_SIZE = 4;

    private static final String CAREER_BASE_URL = "https://portal.example/career/";
    private static final String COURSE_BASE_URL = "https://portal.example/course/";

    private static final String BASE_URL = "https://portal.example/base/";
    private static final String AUTH_BASE_URL = "https://portal.example/auth/";

    private static final String BASE_URL_ALT = "https://portal.example/base/";

    private static final String ORDER_BASE_URL = "https://portal.example/order/";

    private static final String EVALUATE_BASE_URL = "https://portal.example/evaluate/";

    private static final int CONNECT_TIMEOUT_MS = 60000;
    private static final int READ_TIMEOUT_MS = 60000;


    /**
     * Each getter has its own cache because proxies for the same interface differ by base URL and
     * auth flag. Field names do not always match the getter: getOrderService uses
     * authNoAuthServices, and getAuthNoAuthService uses authServices.
     */
    private final androidx.collection.LruCache<Class<?>, Object> careerServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);


    private final androidx.collection.LruCache<Class<?>, Object> baseServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);
    private final androidx.collection.LruCache<Class<?>, Object> baseServicesCache = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);

    private final androidx.collection.LruCache<Class<?>, Object> authServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);
    // 必须要认证
    private final androidx.collection.LruCache<Class<?>, Object> baseAuthServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);
    // 不需要认证
    private final androidx.collection.LruCache<Class<?>, Object> baseNoAuthServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);

    private final androidx.collection.LruCache<Class<?>, Object> authServicesCache = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);
    private final androidx.collection.LruCache<Class<?>, Object> authNoAuthServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);
    private final androidx.collection.LruCache<Class<?>, Object> careerNoAuthServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);
    private final androidx.collection.LruCache<Class<?>, Object> evaluateServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);

    private final androidx.collection.LruCache<Class<?>, Object> localServices = new androidx.collection.LruCache<>(DEFAULT_CACHE_SIZE);

    private ApiManager()
    {
    }

    public static ApiManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private Retrofit createRetrofit(String baseUrl, final boolean needAuth)
    {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ApiConstants.resolveUrl(baseUrl));
        builder.addConverterFactory(JsonConverterFactory.create());
        // Calls returned as RxJava types subscribe on the io scheduler unless the caller chooses
        // another one.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()));

        // 轻量封装的OKHttpClient.Builder
        c.a.a.c.b_2 builderWarp = new c.a.a.c.b_2();

        // Every client, with or without auth, sends the headers this provider supplies. isLoggedIn
        // just reports needAuth, so unauthenticated clients report themselves as logged out.
        builderWarp.l().interceptors().add(new HeaderInterceptor(MyApplication.getApp(), new HeaderInterceptor.HeaderProvider() {

            // 设备的UUID头信息
            String uuid = MyApplication.getApp().getUUID();

            @Override
            public String getDeviceId() {
                // The device id reported is the current server time as a string, not a stored
                // identifier.
                return String.valueOf(ServerConfig.getServerTime());
            }

            @Override
            public String getUserId() {
                return uuid;
            }

            @Override
            public boolean isLoggedIn() {
                return needAuth;
            }
        }));
        // Only authenticated clients get token refresh.
        if (needAuth) {
            builderWarp.l().interceptors().add(new ResponseAuthInterceptor(new ResponseAuthInterceptor.AuthTokenProvider() {
                @Override
                public String getToken() {
                    // Every token request goes through AccountRepository.refreshToken.
                    return AccountRepository.getInstance().refreshToken();
                }

                @Override
                public boolean shouldRefresh(Response response) {
                    // Any status other than 401 returns false. A 401 whose body has error x9002
                    // posts single_device_login and returns false. Any other 401 returns true,
                    // including one whose body can't be parsed or throws IOException. Parsing
                    // reads and closes the response body.
                    if (response.code() != 401) {
                        return false;
                    } else {
                        try {
                            ApiError error = parseResponse(response.body());
                            if (error != null && "x9002".equals(error.error)) {
                                // 单设备登录
                                RxBus.getInstance().post("single_device_login");
                                return false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }));
        }
        OkHttpClient okClient = builderWarp.b();
        return builder.client(okClient)
                .build();
    }

    public ApiError parseResponse(ResponseBody responseBody) throws IOException {
        // Reads the whole body. An empty body becomes {}, so fastjson returns an ApiError with
        // unset fields instead of null. A parse failure returns null, and once reading succeeds
        // the body is always closed.
        String bodyStr = responseBody.string();
        if (TextUtils.isEmpty(bodyStr))
            bodyStr = "{}";
        ApiError result = null;
        try {
            result = JSON.parseObject(bodyStr, ApiError.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseBody.close();
        }
        return result;
    }



    /**
     *  创建需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getBaseService(final Class<S> service) {

        // A cache hit returns the stored proxy; otherwise one is built for BASE_URL with auth and
        // stored. getBaseAuthService uses the same URL and auth flag but a separate cache, so the
        // two return different proxies.
        Object object = baseServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(BASE_URL, true);
        object = retrofit.create(service);
        baseServices.put(service, object);

        return (S)object;
    }

    /**
     *  创建需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getAuthService(final Class<S> service) {

        Object object = authServicesCache.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(AUTH_BASE_URL, true);
        object = retrofit.create(service);
        authServicesCache.put(service, object);

        return (S)object;
    }

    /**
     *  创建不需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getBaseNoAuthService(final Class<S> service) {

        Object object = baseNoAuthServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(BASE_URL, false);
        object = retrofit.create(service);
        baseNoAuthServices.put(service, object);

        return (S)object;
    }

    /**
     *  创建需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getBaseAuthService(final Class<S> service) {

        Object object = baseAuthServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(BASE_URL, true);
        object = retrofit.create(service);
        baseAuthServices.put(service, object);

        return (S)object;
    }

    /**
     *  创建需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getCourseService(final Class<S> service) {

        // Course services are cached in baseServicesCache rather than in a cache named for
        // courses.
        Object object = baseServicesCache.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(COURSE_BASE_URL, true);
        object = retrofit.create(service);
        baseServicesCache.put(service, object);

        return (S)object;
    }

    /**
     *  创建不需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getEvaluateService(final Class<S> service) {

        Object object = evaluateServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        // Evaluate services are built without auth, so a 401 response does not trigger a token
        // refresh.
        Retrofit retrofit = createRetrofit(EVALUATE_BASE_URL, false);
        object = retrofit.create(service);
        evaluateServices.put(service, object);

        return (S)object;
    }

    /**
     *  本地创建服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getLocalService(final Class<S> service) {

        Object object = localServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        // Uses a fixed address written here instead of one of the base URL constants, with auth
        // enabled.
        Retrofit retrofit = createRetrofit("http://192.168.8.219:8000/", true);
        object = retrofit.create(service);
        localServices.put(service, object);

        return (S)object;
    }


    /**
     *  创建不需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getAuthNoAuthService(final Class<S> service) {

        Object object = authServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        // Same base URL as getAuthService but without auth, and cached separately in authServices.
        Retrofit retrofit = createRetrofit(AUTH_BASE_URL, false);
        object = retrofit.create(service);
        authServices.put(service, object);

        return (S)object;
    }

    /**
     *  创建不需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getCareerNoAuthService(final Class<S> service) {

        Object object = careerNoAuthServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(CAREER_BASE_URL, false);
        object = retrofit.create(service);
        careerNoAuthServices.put(service, object);

        return (S)object;
    }

    /**
     *  创建需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getOrderService(final Class<S> service) {

        Object object = authNoAuthServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        // Order services are authenticated; their cache is authNoAuthServices.
        Retrofit retrofit = createRetrofit(ORDER_BASE_URL, true);
        object = retrofit.create(service);
        authNoAuthServices.put(service, object);

        return (S)object;
    }


    /**
     *  创建需要认证的页面服务
     *
     *  @param service 接口服务class
     */
    //noinspection unchecked
    public <S> S getCareerService(final Class<S> service) {

        Object object = careerServices.get(service);

        if(null != object)
        {
            return (S)object;
        }

        Retrofit retrofit = createRetrofit(CAREER_BASE_URL, true);
        object = retrofit.create(service);
        careerServices.put(service, object);

        return (S)object;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder
    {
        private static final ApiManager INSTANCE = new ApiManager();
    }

}
