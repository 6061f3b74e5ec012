package cn.elrotia.student.common;

import com.tencent.smtt.sdk.QbSdk;

/**
 * The app's Application class as every test and the start run it (robolectric.properties): MyApplication, with the
 * X5 SDK kept on the system WebView and off its core download, which would look up Tencent's hosts from a
 * background thread; this machine has no route to them.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        QbSdk.forceSysWebView();
        QbSdk.disAllowThirdAppDownload();
        super.onCreate();
    }
}
