/*
 * Builds Retrofit service proxies that convert bodies with ApiConverterFactory and return RxJava 2
 * types whose calls run on the io scheduler. The constructor only stores the application context,
 * base URL, header provider and the two progress listeners. createService then builds a new
 * Retrofit from them on every call, so each service it returns has its own client and its own pair
 * of interceptors.
 */
package cn.elrotia.common.api.net;

import android.content.Context;

import cn.elrotia.common.api.ApiConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiServiceFactory {

    private static final boolean DEBUG = false;

    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final UploadProgressListener uploadListener;
    private final DownloadProgressListener downloadListener;

    private Retrofit retrofit;
    private final Context appContext;
    private final String baseUrl;
    private final HeaderInterceptor.HeaderProvider errorHandler;

    public ApiServiceFactory(final Context context, final String baseUrl,
                             final HeaderInterceptor.HeaderProvider errorHandler,
                             final UploadProgressListener uploadListener,
                             final DownloadProgressListener downloadListener) {
        // Holding the application context means a long-lived factory does not keep the passed
        // activity or service alive.
        this.appContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.uploadListener = uploadListener;
        this.downloadListener = downloadListener;
        this.errorHandler = errorHandler;
    }

    private void buildRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();

        // The base URL goes through ApiConstants.resolveUrl first, and Retrofit's baseUrl throws
        // if the result is not a valid HTTP URL.
        builder.baseUrl(ApiConstants.resolveUrl(this.baseUrl))
                .addConverterFactory(ApiConverterFactory.create(this.appContext))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()));

        c.a.a.c.b_2 clientBuilder = new c.a.a.c.b_2();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(
                this.appContext, this.errorHandler);
        clientBuilder.l().interceptors().add(headerInterceptor);
        clientBuilder.l().interceptors().add(new ProgressInterceptor(this.uploadListener, this.downloadListener));

        this.retrofit = builder.client(clientBuilder.b()).build();
    }

    /**
     * Every call rebuilds Retrofit, so services made by one factory do not share an instance; the
     * field keeps only the latest build.
     */
    public <S> S createService(Class<S> service) {
        this.buildRetrofit();
        return this.retrofit.create(service);
    }
}
