/*
 * Pairs a request with its parsed CacheDirectives and turns them into the numbers CacheInterceptor
 * compares: entry age, freshness lifetime and offline limit, all in milliseconds. isCacheable
 * decides whether the cache is consulted at all, and encodeBody renders the request body as UTF-8
 * bytes.
 */
package app.http.cache;

import okio.Buffer;
import okio.ByteString;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CacheStrategy {
    /**
     * 离线缓存时间
     * 单位：秒
     * -1（无限久）
     * -2（立即过期）
     * -3（不使用离线缓存）
     * n
     */
    static final int OFFLINE_INFINITE = -1;
    static final int OFFLINE_EXPIRE_NOW = -2;
    static final int OFFLINE_DISABLED = -3;
    private final Request request;
    private final CacheDirectives cacheControl;

    CacheStrategy(Request request) {
        this.request = request;
        this.cacheControl = CacheDirectives.parse(request.headers());
    }

    static ByteString encodeBody(Request request) {
        // Absent or multipart bodies give an empty string, as does a write failure. Other bodies
        // are decoded and re-encoded as UTF-8, so bytes that are not valid UTF-8 are replaced.
        RequestBody requestBody = request.body();
        if (requestBody == null || requestBody instanceof MultipartBody) {
            return ByteString.encodeUtf8("");
        } else {
            try (Buffer sink = new Buffer()) {
                requestBody.writeTo(sink);
                return ByteString.encodeUtf8(sink.readString(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                return ByteString.encodeUtf8("");
            }
        }
    }

    private static Response stripBody(Response response) {
        return response != null && response.body() != null ? response.newBuilder().body(null).build() : response;
    }

    /**
     * 返回缓存存在的时间
     *
     * @param cacheResponse response
     * @return response从创建到现在经历的时间（毫秒）
     */
    long computeAgeMillis(Response cacheResponse) {
        if (cacheResponse == null) {
            return 0;
        }

        // 用户手机当前的时间
        long nowMillis = System.currentTimeMillis();
        // 接收到该响应的时间
        long receivedResponseMillis = cacheResponse.receivedResponseAtMillis();
        // 该缓存在请求服务器时，发送请求的时间
        long sentRequestMillis = cacheResponse.sentRequestAtMillis();
        // 服务器创建该响应的时间
        Date date = cacheResponse.headers().getDate("Date");
        long apparentReceivedAge;
        if (date != null) {
            // 服务器创建该响应到网络接收经历的时间（毫秒）
            apparentReceivedAge = Math.max(0, receivedResponseMillis - date.getTime());
        } else {
            apparentReceivedAge = 0;
        }
        // 服务器响应得到所有数据的时间
        long receivedAge = apparentReceivedAge + (receivedResponseMillis - sentRequestMillis);
        // response从创建到现在经历的时间（毫秒）
        long ageMillis = receivedAge + (nowMillis - receivedResponseMillis);
        return ageMillis;
    }

    CacheDirectives getCacheControl() {
        return cacheControl;
    }

    boolean isCacheable() {
        return cacheControl.getHasCacheHeader() && !cacheControl.getNoStore() &&
                (!cacheControl.getHasCacheControl() || !cacheControl.getSkipWhenCacheControl());
    }

    /**
     * 返回缓存的有效期
     */
    long getFreshnessLifetime() {
        // max-stale=60 gives 60,000 ms; without max-stale the lifetime is one day, 86,400,000 ms.
        return cacheControl.getMaxStale() != -1 ?
                TimeUnit.SECONDS.toMillis(cacheControl.getMaxStale()) :
                TimeUnit.DAYS.toMillis(1);
    }

    /**
     * 返回缓存的离线缓存时间
     */
    long computeOfflineLimit(long freshnessLifetime) {
        int offlineSeconds = cacheControl.getOffline();
        // -3 maps to -1, so every age reaches it; -2 maps to the freshness lifetime, so nothing
        // past freshness survives; -1 maps to Long.MAX_VALUE. offline=600 gives 600,000 ms.
        if (offlineSeconds == OFFLINE_DISABLED) {
            // 不使用离线缓存
            return -1;
        } else if (offlineSeconds == OFFLINE_EXPIRE_NOW) {
            // 立即过期
            return freshnessLifetime;
        } else if (offlineSeconds == OFFLINE_INFINITE) {
            // 无限久
            return Long.MAX_VALUE;
        } else {
            return TimeUnit.SECONDS.toMillis(offlineSeconds);
        }
    }

    public Request getRequest() {
        return this.request;
    }
}
