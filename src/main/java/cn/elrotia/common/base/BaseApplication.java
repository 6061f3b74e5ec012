/*
 * Base Application that keeps a static instance, tracks activities in ActivityStack, and counts
 * started activities to tell foreground from background. On a new background thread it sets up
 * file logging, calls the onInitLibraries hook, and initializes Bugly, so onCreate returns before
 * these libraries are ready.
 */
package cn.elrotia.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.CallSuper;

import cn.elrotia.arch.base.BasicApp;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.StorageUtils;

import com.tencent.bugly.Bugly;

import com.elvishew.xlog.XLog;
import com.elvishew.xlog.internal.DefaultsFactory;

import java.io.File;

public abstract class BaseApplication extends Application
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Debug mode
     */
    protected static final boolean DEBUG_MODE = false;

    private static BaseApplication instance;
    private int activityCount = 0;

    /**
     * 获取全局Context
     *
     * @return Context
     */
    public static Context getContext() {
        // Valid only after onCreate has set instance; before that this throws
        // NullPointerException.
        return instance.getApplicationContext();
    }

    public static BaseApplication getInstance(Context context) {
        // Throws ClassCastException if the application class does not extend BaseApplication.
        return (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android 5.0 and later load multiple dex files natively, so MultiDex is installed only on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            androidx.multidex.MultiDex.install(this);
        }
    }

    protected void initLibraries() {
        // A failure in log setup is caught so that the hook and Bugly still run. Only error-level
        // logs are printed, to the default printer and to a "logs" folder beside the external
        // files directory.
        try {
            File logsDir = new File(StorageUtils.getExternalFilesDir(this).getParentFile(), "logs");
            XLog.init(new com.elvishew.xlog.LogConfiguration.Builder().logLevel(Log.ERROR).build(),
                    DefaultsFactory.createPrinter(),
                    new com.elvishew.xlog.printer.file.FilePrinter.Builder(logsDir.getAbsolutePath()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The subclass hook runs on this background thread, after logging and before Bugly.
        onInitLibraries();
        // The Bugly app id comes from the BUGLY_APP_ID manifest meta-data, with null as the
        // default; the channel comes from DeviceInfo.
        Bugly.init(getApplicationContext(), DeviceInfo.getMetaDataOrDefault(this, "BUGLY_APP_ID", null), DEBUG_MODE);
        Bugly.setIsDevelopmentDevice(getApplicationContext(), DEBUG_MODE);
        Bugly.setAppChannel(this, DeviceInfo.getUmengChannel(this));
    }

    /**
     * 退出应用程序
     */
    public void finishAllActivity() {
        ActivityStack.finishAllActivities();
    }

    /**
     * 程序是否处于后台运行状态
     *
     * @return isBackground
     */
    public boolean isBackground() {
        return activityCount <= 0;
    }

    /**
     * 程序是否处于前台运行状态
     *
     * @return isForeground
     */
    public boolean isForeground() {
        return activityCount > 0;
    }

    protected void onInitLibraries() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.pushActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.removeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count above zero means at least one activity is between onStart and onStop. Example:
        // an A to B switch briefly gives 2, then 1 once A stops.
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }

    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();
        BasicApp.setApplication(this);
        instance = this;
        // Library setup runs off the main thread. Code that runs right after onCreate must not
        // assume logging or Bugly is ready.
        new Thread(this::initLibraries).start();
        this.registerActivityLifecycleCallbacks(this);
    }

    public void setUserId(String uid) {
        Bugly.setUserId(getApplicationContext(), uid);
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
