/*
 * OkHttp interceptor that stamps each request with app, device and session headers under
 * single-letter names. Package and device values are collected once in the constructor. The user
 * id, device id, login state and token are read from the HeaderProvider and TokenSync on every
 * request, so a later login takes effect without rebuilding the interceptor. Each request also
 * carries a signature computed from the current device id, user id and SIGN_KEY.
 */
package cn.elrotia.common.api.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.net.TokenSync;
import cn.elrotia.common.util.DeviceInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private static final boolean DEBUG = false;
    public static final String PLATFORM = "1";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String HEADER_TOKEN = "t";
    public static final String HEADER_APP = "a";
    public static final String HEADER_VERSION = "v";
    public static final String HEADER_NETWORK = "n";
    public static final String HEADER_PLATFORM = "p";
    public static final String HEADER_MODEL = "m";
    public static final String HEADER_SYSTEM = "s";
    public static final String HEADER_UID = "u";
    public static final String HEADER_DEVICE = "d";
    public static final String HEADER_SIGN = "c";
    public static final String HEADER_CHANNEL = "h";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String ACCEPT_JSON = "application/json";

    private final HeaderProvider provider;
    private final String networkType;
    private final String model;
    private final String versionCode;
    private final String versionName;
    private final String userId;
    private final String deviceId;
    private final String channel;

    /**
     * Supplies the values that can change while the app runs; intercept calls it for every
     * request, and its ids must be non-null because OkHttp rejects null header values.
     */
    public interface HeaderProvider {
        boolean isLoggedIn();

        String getDeviceId();

        String getUserId();
    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry. A null metaData bundle or an unknown package falls
     * back to "debug", and a bundle without that key gives the text "null", which is what
     * String.valueOf returns for a null object.
     */
    private String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String key = "UMENG_CHANNEL";
            Object obj = info.metaData.get(key);
            return String.valueOf(obj);
        } catch (NullPointerException e) {
            // metaData may be missing
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "debug";
    }

    public HeaderInterceptor(Context context, @NonNull HeaderProvider provider) {
        this.provider = provider;
        StringBuilder nativeSb = new StringBuilder();
        // The model is URL-encoded because OkHttp rejects header values with characters outside
        // printable ASCII; for example, "Pixel 5" becomes "Pixel+5".
        try {
            nativeSb = new StringBuilder(URLEncoder.encode(DeviceInfo.getModel(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            String model = DeviceInfo.getModel();
            // Fallback when UTF-8 is unavailable: keep only characters from space (0x20) to tilde
            // (0x7E), the range OkHttp accepts, and drop the rest.
            for (int i = 0, len = model.length(); i < len; i++) {
                char c = model.charAt(i);
                if (c > '\u001f' && c < '\u007f') {
                    nativeSb.append(c);
                }
            }
        }
        model = nativeSb.toString();
        versionCode = String.valueOf(DeviceInfo.getSdkVersion());
        versionName = String.valueOf(DeviceInfo.getVersionCode(context));
        deviceId = DeviceInfo.getVersionName(context);
        // Read once; a change to the manifest value needs a new interceptor.
        channel = readChannel(context);
        networkType = DeviceInfo.getWxAppId(context);
        // userId is read once here; intercept reads the provider's current user id for each request.
        userId = provider.getUserId();
    }

    /**
     * Concatenates its three arguments in order and passes the result to e.a.a.j.j; intercept
     * passes the device id, the user id and SIGN_KEY, in that order.
     */
    private String sign(String model, String networkType, String key) {
        return e.a.a.j.j(model + networkType + key);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Signed over the provider's current device id, the current user id and SIGN_KEY.
        String userId = provider.getUserId();
        String sign = sign(provider.getDeviceId(), userId, SIGN_KEY);

        // Through the constructor's assignments, header a carries DeviceInfo.getWxAppId, v carries
        // getVersionCode, n carries getVersionName and s carries getSdkVersion. header() replaces
        // any value the request already had under the same name, and the method and body are
        // copied unchanged.
        Request.Builder builder = request.newBuilder()
                .header(HEADER_APP, networkType)
                .header(HEADER_VERSION, versionName)
                .header(HEADER_NETWORK, deviceId)
                .header(HEADER_PLATFORM, PLATFORM)
                .header(HEADER_MODEL, model)
                .header(HEADER_SYSTEM, versionCode)
                .header(HEADER_UID, userId)
                .header(HEADER_DEVICE, provider.getDeviceId())
                .header(HEADER_SIGN, sign)
                .header(HEADER_CHANNEL, channel)
                .header(HEADER_ACCEPT, ACCEPT_JSON)
                .method(request.method(), request.body());
        // The token header is added only when the provider reports a login and TokenSync holds a
        // non-empty token; otherwise the request goes out without it.
        if(provider.isLoggedIn() && !TextUtils.isEmpty(TokenSync.getToken())) {
            builder.header(HEADER_TOKEN, TokenSync.getToken());
        }

        request = builder.build();
        return chain.proceed(request);
    }
}
