/*
 * Reports locations, total and usable space, and free or used percentages for three kinds of
 * storage. These are the internal data directory, the primary external storage, and the
 * app-specific external cache and files directories on the second storage volume. Space queries
 * return -1 when storage is not mounted or not available, and the external and app-cache percent
 * queries return 0 then. The Above checks compare usable space strictly against a threshold, so -1
 * never passes a non-negative one. App-specific directories come from ContextCompat on KitKat and
 * later and from StorageDirs before it, and both lookups take index 1 of the array.
 */
package cn.elrotia.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import java.io.File;

/**
 * 存储设备工具类。
 *
 * 注意：
 *  Android 存储分为内部存储和外部存储两种。
 *
 * 内部存储：
 * - {@link Context#getFilesDir()} 获取App专用的内部存储文档目录
 * - {@link Context#getCacheDir()} 获取App专用的内部存储缓存目录
 *
 * 外部存储可能被移除或取消挂载，所以使用的时候需要检查它是否可用。
 * - {@link Context#getExternalFilesDirs(String)} 获取App专用的外部存储文档目录
 * - {@link Context#getExternalCacheDirs()}      获取App专用的外部存储缓存目录
 *
 * 本工具类说明：
 * <p>
 * {@link StorageUtils#getExternalStorageRoot()} 获取外部存储根目录:"/storage/emulated/0"
 * </p>
 * <p>
 * {@link StorageUtils#getAppCacheFreeSpace(Context)} 获取第二个外部存储卷上App专用缓存目录的可用空间
 * {@link StorageUtils#getAppCacheDir(Context)} 获取第二个外部存储卷上的App专用缓存目录：.../Android/data/包名/cache
 * {@link StorageUtils#getAppDataDir(Context)} 获取第二个外部存储卷上App专用文档目录的父目录：.../Android/data/包名
 * </p>
 */
public class StorageUtils {

    private static final boolean DEBUG = false;

    /**
     * 指定路径所在的存储是否可用(已挂载或状态未知)。
     */
    public static boolean isStorageAvailable(@NonNull File path) {
        // MEDIA_UNKNOWN is accepted as well as MEDIA_MOUNTED, so a path whose state cannot be
        // classified counts as available; read-only or removed storage does not.
        String state = EnvironmentCompat.getStorageState(path);
        return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_UNKNOWN);
    }


    public static String appendSeparator(String parentDir) {
        char separtorChar = File.separatorChar;
        // parentDir must be non-empty, or charAt(-1) throws. A slash is added only when the last
        // character is not the separator: "/sdcard" becomes "/sdcard/", and "/sdcard/" is returned
        // unchanged.
        char lastChar = parentDir.charAt(parentDir.length() - 1);
        if (lastChar != separtorChar) {
            parentDir = parentDir + "/";
        }
        return parentDir;
    }

    /**
     * 指定路径所在存储的总空间。
     */
    public static long getTotalSpace(@NonNull File path) {
        // -1 marks unavailable storage, a value no real size can take.
        long space = -1;
        if (isStorageAvailable(path)) {
            space = path.getTotalSpace();
        }
        return space;
    }

    /**
     * 指定路径所在存储的可用空间。
     *
     * @param path  存储路径
     * @return 可用空间
     */
    public static long getUsableSpace(@NonNull File path) {
        long space = -1;
        if (isStorageAvailable(path)) {
            space = path.getUsableSpace();
        }
        return space;
    }

    /**
     * 外部存储是否可用。
     */
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        // Stricter than isStorageAvailable: only MEDIA_MOUNTED passes, so storage mounted
        // read-only reports false here.
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * {@link Context#getExternalCacheDir()}目录。
     * 目录："/storage/emulated/0/Android/data/包名/cache"
     */
    public static File getExternalCacheDir(Context context) {
        // Delegates to the platform, which can return null when external storage is not usable.
        return context.getExternalCacheDir();
    }

    /**
     * 外部存储根目录。
     *
     * "/storage/emulated/0"
     */
    public static File getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 获取外部存储总空间大小。
     * [外部存储为"/storage/emulated/0"]
     *
     * @return 总空间大小，单位为字节
     */
    public static long getExternalTotalSpace() {
        long space = -1;
        if (isExternalStorageMounted()) {
            space = getExternalStorageRoot().getTotalSpace();
        }
        return space;
    }

    /**
     * {@link Context#getExternalFilesDir(String)}目录。
     * 目录："/storage/emulated/0/Android/data/包名/files"
     *
     * @param context 调用者Context
     * @return 目录信息
     */
    public static File getExternalFilesDir(Context context) {
        // A null type asks for the root of the app's files directory rather than a typed
        // subdirectory.
        File root = context.getExternalFilesDir(null);
        return root;
    }

    /**
     * 外部存储可用空间。
     *
     * @return 可用空间
     */
    public static long getExternalFreeSpace() {
        long space = -1;
        if (isExternalStorageMounted()) {
            space = getExternalStorageRoot().getUsableSpace();
        }
        return space;
    }

    /**
     * 是否有足够的外部存储空间可分配。
     */
    public static boolean isExternalFreeSpaceAbove(long at_least_space) {
        // The comparison is strict, so equal space gives false. The -1 returned for unmounted
        // storage gives false for any threshold of 0 or more.
        long to_be_free_space = StorageUtils.getExternalFreeSpace();
        return to_be_free_space > at_least_space;
    }

    public static String getExternalStoragePath() {
        String path = getExternalStorageRoot().getAbsolutePath();
        return path;
    }

    /**
     * 获取外部存储可用空间的百分比。
     *
     * @return 可用空间百分比
     */
    public static int getExternalFreePercent() {
        int percent = 0;
        if (isExternalStorageMounted()) {
            long total = getExternalTotalSpace();
            long avail = getExternalFreeSpace();
            // The percent is truncated by integer division in long arithmetic. For example, total
            // 64000000000 and available 16000000000 give 100 * 16000000000 / 64000000000 = 25.
            percent = (int) ((100 * avail) / total);
        }
        return percent;
    }

    /**
     * 获取外部存储已用空间的百分比。
     */
    public static int getExternalUsedPercent() {
        int percent = 0;
        if (isExternalStorageMounted()) {
            long total = getExternalTotalSpace();
            long avail = getExternalFreeSpace();
            // Used space is total minus available; with the numbers above this gives 100 *
            // 48000000000 / 64000000000 = 75. Because both percents truncate, they can sum to 99:
            // one third free gives 33 free and 66 used.
            percent = (int) ((100 * (total - avail)) / total);
        }
        return percent;
    }

    /**
     * 获取外部存储根目录下指定子路径的绝对路径。
     */
    public static String getExternalPath(String where_to_store) {
        File file = Environment.getExternalStorageDirectory();
        // where_to_store is resolved under the primary external root, so "Music/a" yields
        // <root>/Music/a.
        file = new File(file, where_to_store);
        return file.getAbsolutePath();
    }


    /**
     * 外部存储的App缓存空间是否可用。
     */
    public static boolean isAppCacheAvailable(Context context) {
        File appCacheDir = getAppCacheDir(context);
        // A null directory means there is no second volume entry. Otherwise the check uses
        // isStorageAvailable, which also accepts MEDIA_UNKNOWN.
        return appCacheDir != null && isStorageAvailable(appCacheDir);
    }

    /**
     * 返回第二个外部存储卷上当前app的缓存数据目录，没有时返回null。
     * 目录：.../Android/data/包名/cache
     */
    public static File getAppCacheDir(Context context) {
        File[] dirs;
        // On KitKat and later the framework lists the app cache directory on every volume; earlier
        // releases use StorageDirs, which scans mounts itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dirs = ContextCompat.getExternalCacheDirs(context);
        } else {
            dirs = StorageDirs.getAppCacheDirs(context);
        }
        File appCacheDir = null;
        // Index 1 is the second volume, so with one volume or none the result is null. A returned
        // entry can itself be null, which every caller here checks.
        if (dirs != null && dirs.length > 1) {
            appCacheDir = dirs[1];
        }
        return appCacheDir;
    }

    /**
     * 获取App专用缓存目录的可用空间。
     *
     * @return 可用空间
     */
    public static long getAppCacheFreeSpace(Context context) {
        long space = -1;

        File appCacheDir = getAppCacheDir(context);
        if (appCacheDir != null) {
            // The directory is created first when absent; the space query below runs whether or
            // not mkdirs succeeds.
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
            space = getUsableSpace(appCacheDir);
        }

        return space;
    }

    /**
     * 是否有足够的外部存储空间可分配给当前App专用缓存目录。
     */
    public static boolean isAppCacheSpaceAbove(Context context, long at_least_space) {
        // Returns false when there is no second volume, because getAppCacheFreeSpace then returns
        // -1.
        long to_be_free_space = StorageUtils.getAppCacheFreeSpace(context);
        return to_be_free_space > at_least_space;
    }

    /**
     * 获取App专用外部存储文档目录的父目录。
     *
     * 目录：.../Android/data/包名
     */
    public static File getAppDataDir(Context context) {
        File result = null;
        File dir = getAppFilesDir(context);
        // Goes one level up from the files directory: .../Android/data/pkg/files gives
        // .../Android/data/pkg. The result is null when there is no second volume.
        if (dir != null) {
            result = dir.getParentFile();
        }
        return result;
    }

    /**
     * 获取第二个外部存储卷上App专用的文档目录，没有时返回null。
     * 目录：.../Android/data/包名/files
     */
    public static File getAppFilesDir(Context context) {
        File[] dirs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same source and index choice as getAppCacheDir, with a null type to get the files
            // root.
            dirs = ContextCompat.getExternalFilesDirs(context, null);
        } else {
            dirs = StorageDirs.getAppFilesDirs(context);
        }
        File dir = null;
        if (dirs != null && dirs.length > 1) {
            dir = dirs[1];
        }
        return dir;
    }

    /**
     * 获取App的缓存目录的可用空间百分比。
     */
    public static int getAppCacheFreePercent(Context context) {
        int percent = 0;
        // Each helper call looks the cache directory up again, so the directory list is fetched
        // three times; the arithmetic and truncation match getExternalFreePercent.
        if (isAppCacheAvailable(context)) {
            long total = getAppCacheTotalSpace(context);
            long avail = getAppCacheFreeSpace(context);
            percent = (int) ((100 * avail) / total);
        }
        return percent;
    }

    /**
     * 获取App的缓存目录总空间大小。
     *
     * @return 总空间大小，单位为字节
     */
    public static long getAppCacheTotalSpace(Context context) {
        long space = -1;

        File appCacheDir = getAppCacheDir(context);
        if (appCacheDir != null) {
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
            space = getTotalSpace(appCacheDir);
        }
        return space;
    }

    /**
     * 获取App的缓存目录已用空间的百分比。
     */
    public static int getAppCacheUsedPercent(Context context) {
        int percent = 0;
        if (isAppCacheAvailable(context)) {
            long total = getAppCacheTotalSpace(context);
            long avail = getAppCacheFreeSpace(context);
            percent = (int) ((100 * (total - avail)) / total);
        }
        return percent;
    }

    /**
     * App内置内部存储的App专用缓存目录。
     * 目录：/data/data/包名/cache
     */
    public static File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * App内置内部存储的App专用文档目录。
     * 目录：/data/data/包名/files
     */
    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 获取{@link Environment#getDataDirectory()}目录的可用空间。
     *
     * 目录：/data
     *
     * @return 可用空间
     */
    public static long getDataFreeSpace() {
        // Unlike the external queries, no mount check is made here, so the value is returned as
        // the platform reports it.
        long space = Environment.getDataDirectory().getUsableSpace();
        return space;
    }

    /**
     * {@link Environment#getDataDirectory()}目录是否有足够的空间可分配。
     */
    public static boolean isDataFreeSpaceAbove(long at_least_space) {
        long to_be_free_space = StorageUtils.getDataFreeSpace();
        return to_be_free_space > at_least_space;
    }

    /**
     * 是否有足够的空间可分配给指定的目录。
     */
    public static boolean isUsableSpaceAbove(File file, long at_least_space) {
        long to_be_free_space = StorageUtils.getUsableSpace(file);
        return to_be_free_space > at_least_space;
    }

    /**
     * 获取{@link Environment#getDataDirectory()}目录的可用空间的百分比。
     * 目录：/data
     */
    public static int getDataFreePercent() {
        // Integer-truncated like the external percents: 10 GB free of 32 GB gives 100 * 10 / 32 =
        // 31.
        long total = getDataTotalSpace();
        long avail = getDataFreeSpace();
        int percent = (int) ((100 * avail) / total);
        return percent;
    }

    /**
     * 获取{@link Environment#getDataDirectory()}目录的已用空间的百分比。
     * 目录：/data
     */
    public static int getDataUsedPercent() {
        long total = getDataTotalSpace();
        long avail = getDataFreeSpace();
        int percent = (int) ((100 * (total - avail)) / total);
        return percent;
    }

    /**
     * 获取{@link Environment#getDataDirectory()}的路径。
     * 目录：/data
     */
    public static String getDataPath() {
        File file = Environment.getDataDirectory();
        String path = file.getAbsolutePath();
        return path;
    }

    /**
     * 获取{@link Environment#getDataDirectory()} 目录的总空间大小。
     * 目录：/data
     * @return 总空间大小，单位为字节
     */
    public static long getDataTotalSpace() {
        long space = Environment.getDataDirectory().getTotalSpace();
        return space;
    }
}
