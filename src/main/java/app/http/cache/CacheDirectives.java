package app.http.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Headers;
import okhttp3.internal.http.HttpHeaders;

/**
 * 缓存选项参数
 */
public final class CacheDirectives {
    private static final String NO_CACHE = "no-cache";
    private static final String NO_STORE = "no-store";
    private static final String OFFLINE = "offline";
    private static final String NO_SKIP_WHEN_CACHE_CONTROL = "no-skip-when-cache-control";
    /**
     * 缓存分组名
     */
    private static final String GROUP = "group";
    /**
     * 内存缓存标记
     */
    private static final String MEMORY = "memory";
    /**
     * 替换 max-stale
     */
    private static final String MAX_STALE = "max-stale";
    /**
     * 默认分组
     */
    public static final String DEFAULT_GROUP = "DEFAULT";

    /**
     * Both flags can come from Cache-Control as well as Cache-Header. no-store makes isCacheable
     * false and blocks storing, and no-cache makes the interceptor discard any cached candidate.
     */
    private final boolean noCache;
    private final boolean noStore;

    private final boolean memory;
    /**
     * Seconds from max-stale, or -1 when it is absent; CacheStrategy turns -1 into a one-day
     * freshness lifetime.
     */
    private final int maxStale;

    /**
     * offline表示没有网络的情况下可以使用缓存、其它情况下忽略该缓存，
     * 单位：秒
     * -2（立即过期）
     * -1（无限久）
     */
    private final int offline;
    /**
     * 缓存的分组
     */
    private final String group;
    /**
     * 请求含有Cache-Control或Pragma时是否跳过接口缓存
     */
    private final boolean skipWhenCacheControl;
    /**
     * 请求里有缓存的头信息
     */
    private final boolean hasCacheHeader;
    /**
     * 请求里有cache-control或pragma头信息
     */
    private final boolean hasCacheControl;

    /**
     * Cache-Header的值，为空时由toString生成描述
     */
    @Nullable
    String cachedString;

    /**
     * Only parse calls this. cachedString is the single Cache-Header value, or null when there was
     * none or more than one, in which case toString builds a description.
     */
    private CacheDirectives(boolean skipWhenCacheControl, boolean hasCacheHeader,
                            boolean hasCacheControl, boolean noCache, boolean noStore,
                            boolean memory, int offline, int maxStale,
                            @NonNull String group, @Nullable String cachedString) {
        this.skipWhenCacheControl = skipWhenCacheControl;
        this.hasCacheHeader = hasCacheHeader;
        this.hasCacheControl = hasCacheControl;
        this.noCache = noCache;
        this.noStore = noStore;
        this.memory = memory;
        this.offline = offline;
        this.maxStale = maxStale;
        this.group = group;
        this.cachedString = cachedString;
    }

    /**
     * Example: group DEFAULT with memory and offline=600 gives "group=DEFAULT, memory,
     * offline=600". no-cache and no-store never appear, and the defaults (-1, skipping on) are
     * left out.
     */
    private String buildDescription() {
        StringBuilder result = new StringBuilder();
        result.append("group").append("=").append(group).append(", ");
        if (hasCacheControl) {
            result.append("cache-control").append(", ");
        }
        if (memory) {
            result.append(MEMORY).append(", ");
        }
        if (!skipWhenCacheControl) {
            result.append(NO_SKIP_WHEN_CACHE_CONTROL).append(", ");
        }
        if (maxStale != -1) {
            result.append(MAX_STALE).append("=").append(maxStale).append(", ");
        }
        if (offline != -1) {
            result.append(OFFLINE).append("=").append(offline).append(", ");
        }
        if (result.length() == 0) {
            return "";
        }
        // Every item ends with ", ", so dropping the last two characters removes the trailing
        // separator.
        result.delete(result.length() - 2, result.length()); // 去掉最后的逗号和空格
        return result.toString();
    }

    /**
     * Each match reassigns a local, so a later header overrides an earlier one for the same valued
     * directive, while flag directives can only be switched on.
     */
    public static CacheDirectives parse(Headers headers) {
        // Cache Headers
        boolean noCache = false;
        boolean noStore = false;

        boolean memory = false;

        boolean skipWhenCacheControl = true;
        int maxStale = -1;
        int offline = -1;

        String group = DEFAULT_GROUP;

        boolean hasCacheHeader = false;
        boolean hasCacheControl = false;
        boolean isCacheHeaderValid = true;
        String cacheHeader = null;

        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);

            // 处理Cache-Header
            if (name.equalsIgnoreCase("Cache-Header")) {
                hasCacheHeader = true;
                // 如果Cache-Header多于1个，那么设置Cache-Header无效
                if (cacheHeader != null) {
                    // Only the raw string is invalidated; the directives of every duplicate are
                    // still parsed and merged.
                    isCacheHeaderValid = false;
                } else {
                    cacheHeader = value;
                }
            } else if (name.equalsIgnoreCase("Cache-Control") ||
                    name.equalsIgnoreCase("Pragma")) {
                hasCacheControl = true;
            } else {
                continue;
            }

            int pos = 0;
            while (pos < value.length()) {
                // 找到option
                int tokenStart = pos;
                // skipUntil returns the index of the first '=', ',' or ';', or the length if there
                // is none, so the directive is everything before it.
                pos = HttpHeaders.skipUntil(value, pos, "=,;");
                String directive = value.substring(tokenStart, pos).trim();
                // 找到option对应的value
                String parameter;
                // No '=' follows, so there is no parameter and pos steps past the separator. After
                // an unquoted value pos sits on the separator, so the next pass reads an empty
                // directive that matches nothing.
                if (pos == value.length()
                        || value.charAt(pos) == ',' || value.charAt(pos) == ';') {
                    pos++; // 继续查找下一个option
                    parameter = null;
                } else {
                    pos++; // 查找valuestart
                    pos = HttpHeaders.skipWhitespace(value, pos);
                    if (pos < value.length() && value.charAt(pos) == '\"') {
                        // 加了双引号的value
                        pos++; // 跳过双引号，查找下一个双引号（即查找value的尾端）
                        int parameterStart = pos;
                        // Commas inside quotes do not split tokens, e.g. group="a,b" yields group
                        // A,B.
                        pos = HttpHeaders.skipUntil(value, pos, "\"");
                        parameter = value.substring(parameterStart, pos);
                        pos++; // 跳过双引号，继续循环查找下一个option
                    } else {
                        // 不加双引号的value
                        int parameterStart = pos;
                        pos = HttpHeaders.skipUntil(value, pos, ",;");
                        parameter = value.substring(parameterStart, pos).trim();
                    }
                }

                // 根据option和value，获取对应的参数
                if (NO_CACHE.equalsIgnoreCase(directive)) {
                    noCache = true;
                } else if (NO_STORE.equalsIgnoreCase(directive)) {
                    noStore = true;
                } else if (OFFLINE.equalsIgnoreCase(directive)) {
                    try {
                        // A missing or non-numeric value throws NumberFormatException and leaves
                        // offline unchanged. Values above Integer.MAX_VALUE are clamped, and
                        // anything below OFFLINE_DISABLED (-3) is ignored, so offline=-5 keeps the
                        // default -1.
                        long offlineLong = Long.parseLong(parameter);
                        if (offlineLong > Integer.MAX_VALUE) {
                            offlineLong = Integer.MAX_VALUE;
                        }
                        if (offlineLong >= CacheStrategy.OFFLINE_DISABLED) {
                            offline = (int) offlineLong;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (NO_SKIP_WHEN_CACHE_CONTROL.equalsIgnoreCase(directive)) {
                    skipWhenCacheControl = false;
                } else if (GROUP.equalsIgnoreCase(directive)) {
                    if (!TextUtils.isEmpty(parameter)) {
                        // An empty or missing value keeps the previous group; otherwise user_info
                        // becomes USER-INFO.
                        parameter = parameter.toUpperCase();
                        parameter = parameter.replaceAll("_", "-");
                        group = parameter;
                    }
                } else if (MEMORY.equalsIgnoreCase(directive)) {
                    memory = true;
                } else if (MAX_STALE.equalsIgnoreCase(directive)) {
                    // The second argument is returned when the value is not a number, so a bare
                    // max-stale means Integer.MAX_VALUE seconds.
                    maxStale = HttpHeaders.parseSeconds(parameter, Integer.MAX_VALUE);
                }
            }
        }
        // 多个Cache-Header时视为无效
        if (!isCacheHeaderValid) {
            // hasCacheHeader stays true, so the request remains cacheable, and toString falls back
            // to buildDescription.
            cacheHeader = null;
        }
        return new CacheDirectives(skipWhenCacheControl, hasCacheHeader, hasCacheControl,
                noCache, noStore, memory, offline, maxStale, group, cacheHeader);
    }

    public boolean getHasCacheControl() {
        return hasCacheControl;
    }

    public boolean getHasCacheHeader() {
        return hasCacheHeader;
    }

    public String getGroup() {
        return group;
    }

    public boolean getMemory() {
        return memory;
    }

    public int getMaxStale() {
        return maxStale;
    }

    public boolean getNoCache() {
        return noCache;
    }

    public boolean getNoStore() {
        return noStore;
    }

    public int getOffline() {
        return offline;
    }

    public boolean getSkipWhenCacheControl() {
        return skipWhenCacheControl;
    }

    @Override
    public String toString() {
        // Filled on first use and reused. A single Cache-Header is returned verbatim, keeping its
        // spelling and directive order.
        if (cachedString == null) {
            cachedString = buildDescription();
        }
        return cachedString;
    }
}
