/*
 * Keeps one shared AppPreferences, built on the first getInstance call and bound to the
 * application context rather than to the caller's context.
 */
package cn.elrotia.common.base;

import android.content.Context;

public class AppPreferences extends BasePreferences {

    private static final boolean DEBUG2 = false;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        super(context.getApplicationContext());
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

}
