package cn.elrotia.common.api;

import okhttp3.HttpUrl;

@SuppressWarnings("unused")
public class ApiConstants {

    private ApiConstants() {
    }

    /**
     * Compile-time constant that every class's own DEBUG flag copies.
     */
    public static final boolean DEBUG = false;

    /**
     * System property holding another server, e.g. "http://127.0.0.1:8080", that every base URL
     * the app builds is pointed at (its scheme, host and port; each URL keeps its path). Unset,
     * the URLs stand as written.
     */
    public static final String API_URL_PROPERTY = "student.api.url";

    public static String resolveUrl(String url) {
        String server = System.getProperty(API_URL_PROPERTY);
        if (server == null || server.isEmpty()) return url;
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

}
