/*
 * Keeps broadcasts inside this app. A process-wide singleton built from the application context
 * derives a permission name from the package. Receivers are registered so that senders must hold
 * that permission, and outgoing intents are addressed to this package so that receivers must hold
 * it. For package "com.example.app" the permission is
 * "com.example.app.permission.INTERNAL_COMMON".
 */
package cn.elrotia.common.tools;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastManager {

    private static final String PERMISSION_SUFFIX = ".permission.INTERNAL_COMMON";

    @SuppressLint("StaticFieldLeak")
    private static volatile BroadcastManager instance;

    private final Context appContext;
    private final String packageName;
    private final String permission;

    private BroadcastManager(Context context) {
        // The application context is stored so the static instance does not hold on to an
        // Activity; only the context from the first getInstance call is used.
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        permission = packageName + PERMISSION_SUFFIX;
    }

    public static BroadcastManager getInstance(Context context) {
        // Double-checked locking, where the volatile field makes the fully built instance visible
        // to other threads.
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager(context);
                }
            }
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        appContext.registerReceiver(receiver, filter, permission, null);
    }

    public void sendBroadcast(Intent intent) {
        // Limiting the intent to this package keeps it from reaching other apps, even ones that
        // hold the permission.
        intent.setPackage(packageName);
        appContext.sendBroadcast(intent, permission);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        appContext.unregisterReceiver(receiver);
    }

}
