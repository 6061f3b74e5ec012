package cn.elrotia.student.util;

import android.app.Activity;
import android.content.Context;

/**
 * Checks made before touching views or starting image loads for an activity that may be gone.
 */
public class ActivityStateChecker {

    /**
     * True when the context belongs to an activity that is finishing or destroyed. Other contexts,
     * such as the Application, count as alive (see PictureFileUtils.isContextAlive).
     */
    public static boolean isActivityFinished(Context context) {
        return !PictureFileUtils.isContextAlive(context);
    }

    /**
     * True when the activity is null or already destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }
}
