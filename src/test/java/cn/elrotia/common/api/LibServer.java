package cn.elrotia.common.api;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import cn.elrotia.student.AppRunner;
import cn.elrotia.stub.StandInServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test support: one stand-in server for the library's network tests, since ApiServiceManager keeps
 * its services per interface for the whole process (the first server's URL stays in them).
 */
public final class LibServer {
    private static StandInServer server;
    private static String token;

    private LibServer() {
    }

    public static synchronized StandInServer get() throws IOException {
        if (server == null) {
            server = AppRunner.startServer();
        }
        System.setProperty("student.api.url", server.url());
        return server;
    }

    /** Logs the seeded account in, as the app's login screen would, and returns its token. */
    public static synchronized String token() throws IOException {
        if (token == null) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    "{\"loginName\":\"13800138000\",\"password\":\"abc123\"}");
            Request request = new Request.Builder().url(get().url() + "/base/v1/account/token").post(body).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                token = JSON.parseObject(response.body().string()).getJSONObject("result").getString("token");
            }
        }
        return token;
    }
}
