package cn.elrotia.student.common.banner;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit description of the banner list request, plus the fastjson-mapped shape of one banner.
 */
public interface BannerApi {
    /**
     *items 查找
     */
    @GET(BannerConfig.BANNER_PATH)
    Observable<List<BannerItem>> fetchBanners(@Query("mod") String mod);

    /**
     * Each field takes its value from the JSON key named in its JSONField. redirectType and rank
     * are boxed Integers, so a missing key leaves them null. parm keeps the server's spelling.
     */
    class BannerItem {
        @JSONField(name = "id")
        public String bannerId;
        @JSONField(name = "name")
        public String bannerName;
        @JSONField(name = "image")
        public String imageUrl;
        @JSONField(name = "redirectType")
        public Integer redirectType;
        @JSONField(name = "redirectUrl")
        public String redirectUrl;
        @JSONField(name = "rank")
        public Integer rank;
        @JSONField(name = "parm")
        public String parm;
    }
}
