/*
 * Serves requests that carry a Cache-Header from a CacheStore and falls back to a stale entry when
 * the network fails. intercept builds a CacheStrategy, looks up a candidate, and returns it
 * directly while its age is below the freshness lifetime. Otherwise it sends the request with
 * Cache-Control: no-store and, if that throws, returns the candidate when it is still within the
 * offline limit. 200 responses with a body are written through cache.put, while other methods than
 * GET and POST evict their entry instead.
 */
package app.http.cache;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpHeaders;

/**
 * 接口缓存拦截器
 */
public final class CacheInterceptor implements Interceptor {
    /**
     * 发往网络的请求使用 Cache-Control: no-store
     */
    public final CacheControl noStoreCacheControl =
            new CacheControl.Builder().noStore().build();
    /**
     * May be null, in which case lookup and storage are skipped and only the no-store rewrite
     * applies.
     */
    private final CacheStore cache;

    public CacheInterceptor(CacheStore cache) {
        this.cache = cache;
    }

    private static Response stripBody(Response response) {
        // OkHttp rejects a cacheResponse that still has a body, so a bodiless copy is attached.
        return response != null && response.body() != null ? response.newBuilder().body(null).build() : response;
    }

    @Override
    @NonNull
    public Response intercept(Chain chain) throws IOException {
        CacheStrategy cacheStrategy = new CacheStrategy(chain.request());
        // 判断这个请求是否需要缓存
        if (!cacheStrategy.isCacheable()) {
            return chain.proceed(chain.request());
        }

        // 从缓存里拿响应
        Response cacheCandidate = cache != null ? cache.get(cacheStrategy) : null;

        // 缓存不可用时丢弃
        if ((cacheCandidate != null && cacheStrategy.getCacheControl().getNoCache()) ||
                (cacheCandidate != null && cacheStrategy.getRequest().isHttps() && cacheCandidate.handshake() == null) ||
                (cacheCandidate != null && cacheCandidate.code() != 200)) {
            // Closing releases the candidate's stored data before it is dropped.
            Util.closeQuietly(cacheCandidate);
            cacheCandidate = null;
        }

        Response networkResponse;

        // 如果缓存验证有效
        if (cacheCandidate != null) {
            long ageMillis = cacheStrategy.computeAgeMillis(cacheCandidate);
            long freshMillis = cacheStrategy.getFreshnessLifetime();
            // Defaults: freshness is one day and offline -1 gives Long.MAX_VALUE, so a 30-hour-old
            // entry skips the early return but stays as a fallback; with offline=3600 the limit is
            // 3,600,000 ms and that entry is discarded.
            long offlineMaxAge = cacheStrategy.computeOfflineLimit(freshMillis);
            // 如果缓存在有效期内，返回缓存
            if (ageMillis < freshMillis) {
                Response.Builder builder = cacheCandidate.newBuilder();
                builder.addHeader("Warning", "110 HttpURLConnection \"Response is stale\"");
                if (cacheCandidate.cacheResponse() == null) {
                    builder.cacheResponse(stripBody(cacheCandidate));
                }
                return builder.build();
            } else {
                // 缓存超过过期时间，尝试从服务器获取数据，失败的话使用缓存里的（在离线缓存时间之内）
                if (ageMillis >= offlineMaxAge) {
                    Util.closeQuietly(cacheCandidate);
                    cacheCandidate = null;
                }
            }
        }

        try {
            // cacheControl replaces the request's Cache-Control header before it goes on.
            networkResponse = chain.proceed(cacheStrategy.getRequest().newBuilder().cacheControl(noStoreCacheControl).build());
        } catch (Exception e) {
            // 网络请求失败时，使用离线缓存时间内的缓存
            if (cacheCandidate == null) {
                throw e;
            }
            Response.Builder builder = cacheCandidate.newBuilder();
            builder.addHeader("Warning", "110 HttpURLConnection \"Response is offline stale\"");
            if (cacheCandidate.cacheResponse() == null) {
                builder.cacheResponse(stripBody(cacheCandidate));
            }
            return builder.build();
        }

        // 已获取网络响应，关闭缓存响应
        if (cacheCandidate != null) {
            Util.closeQuietly(cacheCandidate);
        }
        // networkResponse是该接口调用后通过服务器返回的内容
        if (networkResponse.cacheResponse() == null) {
            // cacheCandidate may be null here, which leaves cacheResponse unset.
            networkResponse = networkResponse.newBuilder().cacheResponse(stripBody(cacheCandidate)).build();
        }
        ////////// 如果需要缓存，就缓存该响应 //////////
        if (cache != null) {
            if (HttpHeaders.hasBody(networkResponse) && networkResponse.code() == 200 &&
                    !cacheStrategy.getCacheControl().getNoStore() &&
                    (!cacheStrategy.getCacheControl().getSkipWhenCacheControl() ||
                            (networkResponse.header("Cache-Control") == null && networkResponse.header("Pragma") == null))) {
                return cache.put(networkResponse);
            } else {
                // 非GET、POST请求时移除对应缓存
                if (!cacheStrategy.getRequest().method().equals("GET") &&
                        !cacheStrategy.getRequest().method().equals("POST")) {
                    try {
                        cache.remove(cacheStrategy);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return networkResponse;
    }
}
