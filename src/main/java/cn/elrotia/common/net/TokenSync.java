/*
 * Holds the last token the interceptor set; volatile makes a new value visible to readers on any
 * thread.
 */
package cn.elrotia.common.net;

/**
 * 保存拦截器刷新得到的最新token
 */
public class TokenSync {

    private static volatile String token;

    public static String getToken() {
        return token;
    }

    public static synchronized void setToken(String token) {
        TokenSync.token = token;
    }
}
