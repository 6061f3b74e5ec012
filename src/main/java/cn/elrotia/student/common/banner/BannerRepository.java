/*
 * Shared entry point for banner data. getInstance returns one lazily created repository, which
 * builds its Retrofit BannerApi on first use and asks it for the banner list. toImageUrl turns a
 * relative image path into a full URL by prefixing the image host.
 */
package cn.elrotia.student.common.banner;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import androidx.collection.LruCache;

import cn.elrotia.student.network.ApiManager;

import io.reactivex.Observable;

import java.util.List;

public class BannerRepository {
    private LruCache<String, Pair<Long,String>> cache = new LruCache<>(50);
    private static final boolean DEBUG = false;
    private BannerApi bannerApi;

    private static class InstanceHolder {
        /**
         * The holder class is initialised, and the instance created, only when getInstance first
         * reads it; JVM class initialisation runs this once even across threads.
         */
        private static final BannerRepository instance = new BannerRepository();
    }

    public static BannerRepository getInstance() {
        return InstanceHolder.instance;
    }

    private BannerApi getApi() {
        // Created on the first call and reused by every later one.
        if (bannerApi == null) {
            bannerApi = ApiManager.getInstance().getBaseNoAuthService(BannerApi.class);
        }
        return bannerApi;
    }

    private BannerApi getRemoteApi() {
        if (bannerApi == null) {
            bannerApi = ApiManager.getInstance().getBaseAuthService(BannerApi.class);
        }
        return bannerApi;
    }
    /**
     * 加载 banner 列表
     */
    public Observable<List<BannerApi.BannerItem>> loadBanners() {
        // Requests the list with mod set to "1"; as with any Observable, no request runs until
        // something subscribes.
        return getApi().fetchBanners("1").doOnNext(new io.reactivex.functions.Consumer<List<BannerApi.BannerItem>>() {
            @Override
            public void accept(List<BannerApi.BannerItem> items) throws Exception {
            }
        });
    }

    public static String toImageUrl(@NonNull String imagePath) {
        // No separator is added: the image host already ends with a slash, so a path like
        // "a/b.png" is appended directly, while a leading slash would give two.
        return BannerConfig.IMAGE_BASE_URL + imagePath;
    }
}
