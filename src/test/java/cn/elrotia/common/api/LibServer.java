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
 * Test support for the library's network tests: a token of an account of their own on the run's shared
 * stand-in server (a login elsewhere would replace a shared account's token).
 */
public final class LibServer {
    private static final String PHONE = "13900000005";
    private static final String PASSWORD = "lib123";
    private static boolean registered;

    private LibServer() {
    }

    /** Registers the account once (SMS code, then sign-up), then logs it in afresh and returns its token. */
    public static synchronized String token() throws IOException {
        StandInServer server = AppRunner.startServer();
        if (!registered) {
            call(new Request.Builder().url(server.url() + "/base/v2/basic/mobile-code?type=1&mobile=" + PHONE));
            call(post(server.url() + "/base/v1/account", "{\"loginName\":\"" + PHONE + "\",\"password\":\"" + PASSWORD
                    + "\",\"code\":\"" + server.lastSmsCode(PHONE, 1) + "\"}"));
            registered = true;
        }
        String answer = call(post(server.url() + "/base/v1/account/token",
                "{\"loginName\":\"" + PHONE + "\",\"password\":\"" + PASSWORD + "\"}"));
        return JSON.parseObject(answer).getJSONObject("result").getString("token");
    }

    private static Request.Builder post(String url, String json) {
        return new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json));
    }

    private static String call(Request.Builder request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
