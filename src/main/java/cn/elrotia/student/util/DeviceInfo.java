/*
 * Collects client details into an object that fastjson writes out under one-letter or short JSON
 * keys. The two flag constructors fill the shared fields the same way, from the token stores, the
 * common device utilities, the application UUID and ServerConfig.getServerTime(). The second of
 * them also stores a caller-given screen string. The flag only decides whether screenWidthDp,
 * which holds the status bar height in dp, is set. The no-argument constructor fills only
 * screenWidthDp and bottomInset and leaves the rest null.
 */
package cn.elrotia.student.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.elrotia.common.net.TokenSync;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.ServerConfig;
import cn.elrotia.student.user.UserPrefs;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfo {
    @com.alibaba.fastjson.annotation.JSONField(name = "a")
    public String deviceId;

    @com.alibaba.fastjson.annotation.JSONField(name = "m")
    public String deviceModel;

    /**
     * Both flag constructors fill this with ServerConfig.getServerTime() turned into text.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "d")
    public String deviceType;

    @com.alibaba.fastjson.annotation.JSONField(name = "h")
    public String host;

    @com.alibaba.fastjson.annotation.JSONField(name = "n")
    public String channelName;

    @com.alibaba.fastjson.annotation.JSONField(name = "p")
    public String platform;

    @com.alibaba.fastjson.annotation.JSONField(name = "c")
    public String clientType;

    @com.alibaba.fastjson.annotation.JSONField(name = "s")
    public String sdkVersion;

    @com.alibaba.fastjson.annotation.JSONField(name = "t")
    public String token;

    @com.alibaba.fastjson.annotation.JSONField(name = "u")
    public String uuid;

    @com.alibaba.fastjson.annotation.JSONField(name = "v")
    public String versionCode;

    /**
     * Holds the status bar height divided by screen density, for example 72 px at density 3.0
     * gives "24.0". It stays null when a flag constructor is given false.
     */
    @JSONField(name = "top")
    public String screenWidthDp;

    /**
     * Set only by the no-argument constructor, always to "0".
     */
    @JSONField(name = "bottom")
    public String bottomInset;

    /**
     * Set only by the two-argument constructor, from its caller.
     */
    @com.alibaba.fastjson.annotation.JSONField(name = "screen")
    public String screenInfo;

    /**
     * reveal controls only whether screenWidthDp is filled; all other fields are set regardless of
     * it.
     */
    public DeviceInfo(boolean reveal) {
        // Uses the TokenSync token when it is non-empty, otherwise the account token saved in
        // UserPrefs.
        token = TextUtils.isEmpty(TokenSync.getToken()) ? UserPrefs.getAccountToken() : TokenSync.getToken();
        deviceId = cn.elrotia.common.util.DeviceInfo.getWxAppId(BaseApplication.getContext());
        versionCode = String.valueOf(cn.elrotia.common.util.DeviceInfo.getVersionCode(BaseApplication.getContext()));
        channelName = cn.elrotia.common.util.DeviceInfo.getShortVersionName(BaseApplication.getContext());
        platform = "1";

        StringBuilder sbModel = new StringBuilder();
        // URL-encodes the model in UTF-8, so spaces become '+' and non-ASCII characters become %XX
        // escapes; a model of "Pixel 7" is sent as "Pixel+7".
        try {
            String model = cn.elrotia.common.util.DeviceInfo.getModel();
            sbModel = new StringBuilder(URLEncoder.encode(model, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            String model = cn.elrotia.common.util.DeviceInfo.getModel();
            // sbModel is still the empty builder made before the try, so the filtered text starts
            // fresh; "Pixel 7" passes whole while accented letters and control characters are
            // dropped.
            for (int i = 0, length = model.length(); i < length; i++) {
                char symbol = model.charAt(i);
                // 只保留可打印的ASCII字符
                if (symbol > 0x1F && symbol < 0x7F) {
                    sbModel.append(symbol);
                }
            }
        }
        deviceModel = sbModel.toString();
        sdkVersion = String.valueOf(cn.elrotia.common.util.DeviceInfo.getSdkVersion());
        uuid = MyApplication.getApp().getUUID();
        deviceType = String.valueOf(ServerConfig.getServerTime());

        Context context = BaseApplication.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;

        // The density check keeps a zero density out of the division, and in that case
        // screenWidthDp stays null here.
        if (density != 0) {
            if (reveal)
                this.screenWidthDp = String.valueOf(StatusBarUtils.getStatusBarHeight(BaseApplication.getContext()) / density);
        }
    }

    /**
     * Same steps as the one-flag constructor, plus storing screenInfo as given before the status
     * bar value is computed.
     */
    public DeviceInfo(boolean reveal,String screenInfo) {
        token = TextUtils.isEmpty(TokenSync.getToken()) ? UserPrefs.getAccountToken() : TokenSync.getToken();
        deviceId = cn.elrotia.common.util.DeviceInfo.getWxAppId(BaseApplication.getContext());
        versionCode = String.valueOf(cn.elrotia.common.util.DeviceInfo.getVersionCode(BaseApplication.getContext()));
        channelName = cn.elrotia.common.util.DeviceInfo.getShortVersionName(BaseApplication.getContext());
        platform = "1";

        StringBuilder sbModel = new StringBuilder();
        try {
            String model = cn.elrotia.common.util.DeviceInfo.getModel();
            sbModel = new StringBuilder(URLEncoder.encode(model, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            String model = cn.elrotia.common.util.DeviceInfo.getModel();
            for (int i = 0, length = model.length(); i < length; i++) {
                char symbol = model.charAt(i);
                // 只保留可打印的ASCII字符
                if (symbol > 0x1F && symbol < 0x7F) {
                    sbModel.append(symbol);
                }
            }
        }
        deviceModel = sbModel.toString();
        sdkVersion = String.valueOf(cn.elrotia.common.util.DeviceInfo.getSdkVersion());
        uuid = MyApplication.getApp().getUUID();
        deviceType = String.valueOf(ServerConfig.getServerTime());

        this.screenInfo = screenInfo;

        Context context = BaseApplication.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;

        if (density != 0) {
            if (reveal)
                this.screenWidthDp = String.valueOf(StatusBarUtils.getStatusBarHeight(BaseApplication.getContext()) / density);
        }
    }

    /**
     * Fills only the two inset fields; token, model and the other keys stay null.
     */
    public DeviceInfo() {
        Context context = BaseApplication.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;

        if (density != 0) {
            this.screenWidthDp = String.valueOf(StatusBarUtils.getStatusBarHeight(BaseApplication.getContext()) / density);
        }else{
            this.screenWidthDp = String.valueOf(StatusBarUtils.getStatusBarHeight(BaseApplication.getContext()));
        }
        this.bottomInset = "0";
    }
}
