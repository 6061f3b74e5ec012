/*
 * Keeps a process-wide stack of weak references to activities and offers static helpers that build
 * intents and start activities. pushActivity adds entries, and removeActivity, finishActivitiesOf
 * and finishAllActivities remove them. Weak references let a finished activity be collected even
 * while its entry stays in the stack, so readers check activityRef.get() for null, and the pruning
 * loops drop dead entries as they pass them. The stack is one static field shared by all callers,
 * and getActivityStack hands out that same object, so changes made through it reach every method
 * here. getPreviousActivity reads the entry below the top, which SlideQuitBaseActivity uses to
 * reach the screen underneath.
 */
package cn.elrotia.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.elrotia.common.util.IntentUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class ActivityStack {
    /**
     * The newest entry is at index size-1 (the top) and the oldest at index 0.
     */
    private static final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    private ActivityStack() {
    }

    /**
     * Finishes every tracked activity first, then asks ActivityManager to restart the package and
     * ends the process with System.exit(0). If either step throws, the exception is printed and
     * the process keeps running.
     */
    public static void restartApp(Context context) {
        try {
            finishAllActivities();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null activity is ignored. No duplicate check is made, so pushing the same activity twice
     * gives two entries.
     */
    static void pushActivity(Activity activity) {
        if (activity != null) {
            activityStack.add(new WeakReference<>(activity));
        }
    }

    /**
     * Returns the top entry's activity, or null when that activity has been collected; a dead top
     * entry is left in place. Requires a non-empty stack, since Stack.peek throws
     * EmptyStackException otherwise.
     */
    public static Activity getCurrentActivity() {
        WeakReference<Activity> activityRef = activityStack.peek();
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Looks at the entry just below the top and discards dead entries there until a live one is
     * found or only the top remains. Example: with [A, dead, C], index 1 is dead and removed,
     * leaving [A, C], and then index 0 yields A. Returns null when the stack holds one entry or
     * fewer.
     */
    static Activity getPreviousActivity() {
        while (activityStack.size() > 1) {
            int index = activityStack.size() - 2;
            WeakReference<Activity> activityRef = activityStack.get(index);
            if (activityRef != null && activityRef.get() != null) {
                return activityRef.get();
            }
            activityStack.remove(index);
        }
        return null;
    }

    /**
     * The top entry is popped even when its activity is gone, and only a live activity is
     * finished. Stack.pop throws EmptyStackException on an empty stack.
     */
    public static void popActivity() {
        WeakReference<Activity> activityRef = activityStack.pop();
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Walks from top to bottom, so removing by index never shifts entries still to be visited, and
     * dead entries met on the way are dropped. It stops at the first match, so a duplicate entry
     * lower down stays. The matched activity is finished unless it is already finishing.
     */
    static void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activityRef = activityStack.get(i);
            if (activityRef == null) {
                activityStack.remove(i);
                continue;
            }
            Activity act = activityRef.get();
            if (act == null) {
                activityStack.remove(i);
                continue;
            }
            if (act == activity) {
                activityStack.remove(i);
                if (!act.isFinishing()) {
                    act.finish();
                }
                return;
            }
        }
    }

    /**
     * Uses the same top-down walk as removeActivity but keeps going past matches, so every live
     * activity whose exact runtime class equals cls is removed and finished. Subclasses of cls
     * don't match, because getClass().equals is used.
     */
    public static void finishActivitiesOf(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activityRef = activityStack.get(i);
            if (activityRef == null) {
                activityStack.remove(i);
                continue;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                activityStack.remove(i);
                continue;
            }
            if (activity.getClass().equals(cls)) {
                activityStack.remove(i);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes live activities oldest first, then clears all entries, dead ones included, in one
     * step. Clearing after the loop, instead of removing inside it, keeps the indices steady while
     * iterating.
     */
    static void finishAllActivities() {
        for (int i = 0; i < activityStack.size(); i++) {
            WeakReference<Activity> activityRef = activityStack.get(i);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
        activityStack.clear();
    }

    public static Stack<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    /**
     * Queries every activity that handles MAIN with LAUNCHER and returns the class name of the
     * first one in packageName. If none matches, it returns the text "no " followed by
     * packageName, never null.
     */
    public static String getLauncherActivityName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                return resolveInfo.activityInfo.name;
            }
        }
        return "no " + packageName;
    }

    public static int getStackSize() {
        return activityStack.size();
    }

    /**
     * Builds an explicit intent for pkgName/clsName and returns true only when all three
     * package-manager lookups find it.
     */
    public static boolean isActivityAvailable(Context c,String pkgName,String clsName){
        Intent intent = new Intent();
        intent.setClassName(pkgName, clsName);
        return c.getPackageManager().resolveActivity(intent,0)!=null &&
                intent.resolveActivity(c.getPackageManager())!=null &&
                c.getPackageManager().queryIntentActivities(intent, 0).size()!=0;
    }

    public static void startActivityByName(Context context, String pkgName, String activityName) {
        startActivityByNameWithExtras(context, pkgName, activityName, null);
    }

    public static void startActivityByNameWithExtras(Context context, String pkgName, String activityName, Bundle extras) {
        // IntentUtils.createViewIntent builds the intent; extras may be null, as
        // startActivityByName passes it.
        context.startActivity(IntentUtils.createViewIntent(pkgName, activityName, extras));
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, because it is cast to Activity to finish it after cls starts;
     * any other Context throws ClassCastException.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        ((Activity) context).finish();
    }

    public static void startActivityWithExtrasAndFinish(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void startActivityInNewTaskAndFinish(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK with CLEAR_TASK clears any existing task that cls would join and makes cls its
        // new root; the caller then finishes itself as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void startActivityWithExtrasInNewTaskAndFinish(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result comes back to activity's onActivityResult along with requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startActivityForResultWithExtras(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }
}
