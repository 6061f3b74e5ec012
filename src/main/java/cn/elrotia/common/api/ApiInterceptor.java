/*
 * OkHttp interceptor that stamps each request with device and app headers read once in the
 * constructor, plus three values computed on every intercept call: a millisecond timestamp, a
 * checksum built from it, and the stored token. Because the token is read per call, a token saved
 * later applies to the next request.
 */
package cn.elrotia.common.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.api.account.AccountPreferences;
import cn.elrotia.common.util.DeviceInfo;

import e.a.a.j;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiInterceptor implements Interceptor {
    private static final String VERSION = "1";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    // custom headers
    private static final String HEADER_TOKEN = "t";
    private static final String HEADER_APP = "a";
    private static final String HEADER_VERSION = "v";
    private static final String HEADER_NETWORK = "n";
    private static final String HEADER_PLATFORM = "p";
    private static final String HEADER_DEVICE = "m";
    private static final String HEADER_SOURCE = "s";
    private static final String HEADER_USER = "u";
    private static final String HEADER_DATE = "d";
    private static final String HEADER_CHECKSUM = "c";
    private static final String HEADER_HASH = "h";
    // standard headers
    private static final String HEADER_ACCEPT = "Accept";

    // media type
    private static final String MEDIA_TYPE_JSON = "application/json";


    private final String appVersionCode;
    private final String appVersionName;
    private final String networkType;
    private final String userAgent;
    private final String userId;
    private final String appChannel;
    private final String deviceId;
    private final Context appContext;

    public ApiInterceptor(Context context) {
        appContext = context.getApplicationContext();

        // Starts empty so the fallback loop can append into it; normally it is replaced by the
        // URL-encoded model, e.g. a model AB C1 becomes AB+C1.
        StringBuilder sb = new StringBuilder();
        try {
            sb = new StringBuilder(URLEncoder.encode(DeviceInfo.getModel(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // keep only printable ASCII characters
            String model = DeviceInfo.getModel();
            for (int i = 0, len = model.length(); i < len; i++) {
                char c = model.charAt(i);
                // c > 31 && c < 127 is the range 32 to 126, so a tab (9) or any character above
                // 126 is dropped.
                if (c > 31 && c < 127) {
                    sb.append(c);
                }
            }
        }
        // Each field below takes the DeviceInfo value called on its own line and goes out under
        // the header it is paired with in intercept, e.g. deviceId as a and appChannel as h.
        userAgent = sb.toString();
        appVersionCode = String.valueOf(DeviceInfo.getSdkVersion());
        appVersionName = String.valueOf(DeviceInfo.getVersionCode(context));
        networkType = DeviceInfo.getVersionName(context);
        appChannel = DeviceInfo.getUmengChannel(context);
        deviceId = DeviceInfo.getWxAppId(context);
        userId = DeviceInfo.getSystemUuid(context);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // One timestamp per request feeds both the d header and the signed input, so the two
        // always match.
        String date = String.valueOf(System.currentTimeMillis());
        String checksum = sign(date, userId, SIGN_SECRET);

        // header replaces any same-named header the caller set, and method re-applies the original
        // method and body unchanged.
        Request.Builder builder = request.newBuilder()
                .header(HEADER_APP, deviceId)
                .header(HEADER_VERSION, appVersionName)
                .header(HEADER_NETWORK, networkType)
                .header(HEADER_PLATFORM, VERSION)
                .header(HEADER_DEVICE, userAgent)
                .header(HEADER_SOURCE, appVersionCode)
                .header(HEADER_USER, userId)
                .header(HEADER_DATE, date)
                .header(HEADER_CHECKSUM, checksum)
                .header(HEADER_HASH, appChannel)
                .header(HEADER_ACCEPT, MEDIA_TYPE_JSON)
                .method(request.method(), request.body());

        String token = AccountPreferences.getInstance(appContext).getToken();
        // The t header is added only when the stored token is non-empty.
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_TOKEN, token);
        }

        request = builder.build();
        return chain.proceed(request);
    }

    private String sign(String date, String userId, String signSecret) {
        // Concatenates date, user id and secret in that order with no separator and passes the
        // string to j.j; the result becomes the c header.
        return j.j(date + userId + signSecret);
    }
}
