/*
 * Builds the app-specific paths Android/data/<package>/cache or files under each writable external
 * storage volume it finds. getStorageVolumes finds the volumes from the primary external storage
 * plus the output of the mount command. joinPathsForEach then appends the same path segments to
 * each volume. Only File objects are built; no directory is created or checked.
 */
package cn.elrotia.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取外部存储目录类。
 *
 * API说明：
 * <p>
 * {@link StorageDirs#getAppCacheDirs(Context)} 获取App专用的
 * 外部存储缓存目录：/Android/data/包名/cache
 * </p>
 * <p>
 * {@link StorageDirs#getAppFilesDirs(Context)} 获取App专用的
 * 外部存储文档目录：/Android/data/包名/files
 * </p>
 */
class StorageDirs {

    private static final boolean DEBUG = false;

    private StorageDirs() {
    }

    //外部存储专用目录下的子目录
    private static final String ANDROID_DIR = "Android";//android
    private static final String DATA_DIR = "data";//data
    private static final String FILES_DIR = "files";//文档目录
    private static final String CACHE_DIR = "cache";//缓存存储目录

    /**
     * 获取App的外部存储的缓存目录。
     * 目录：/Android/data/包名/cache
     *
     * @return 可用的外部存储目录
     */
    private static File[] getCacheDirs(String pkgName) {
        return joinPathsForEach(getStorageVolumes(), ANDROID_DIR, DATA_DIR, pkgName, CACHE_DIR);
    }

    /**
     * 获取App的外部存储的文件目录。
     * 目录：/Android/data/包名/files
     *
     * @return 可用的外部存储目录
     */
    private static File[] getFilesDirs(String pkgName) {
        return joinPathsForEach(getStorageVolumes(), ANDROID_DIR, DATA_DIR, pkgName, FILES_DIR);
    }

    /**
     * 给{@param file} 拼接多个路径 {@param paths}
     *
     * @param file  初始路径，如/mnt/sdcard0
     * @param paths 多个路径，如/Android/package/cache
     * @return 拼接路径后的file, 如/mnt/sdcard0/Android/package/cache
     */
    private static File joinPaths(File file, String... paths) {
        // Segments are appended in order. When the starting file is null, the first segment
        // becomes a relative File and later ones nest under it. With no segments, the input file
        // is returned unchanged.
        for (String path : paths) {
            if (file == null) {
                file = new File(path);
            } else {
                file = new File(file, path);
            }
        }
        return file;
    }

    /**
     * 给{@param files} 中的每个路径拼接多个路径 {@param paths}
     *
     * @param files 多个初始路径，如/mnt/sdcard0
     * @param paths 多个路径，如/Android/package/cache
     * @return 拼接路径后的file, 如/mnt/sdcard0/Android/package/cache
     */
    private static File[] joinPathsForEach(File[] files, String... paths) {
        // The output keeps the input order and length, so an empty volume list gives an empty
        // array.
        final File[] joinedFile = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            joinedFile[i] = joinPaths(files[i], paths);
        }
        return joinedFile;
    }

    public static File[] getAppCacheDirs(Context context) {
        return getCacheDirs(context.getPackageName());
    }

    /**
     * 获取可用的外部存储卷。
     *
     * @return 可用的外部存储的目录数组
     */
    private static File[] getStorageVolumes() {
        final List<String> mLabels = new ArrayList<>();
        String status = Environment.getExternalStorageState();

        //外部存储1：
        File externalStorage = Environment.getExternalStorageDirectory();
        // The primary volume is added first, and only when it is mounted, an existing directory
        // and writable. When it qualifies it therefore sits at index 0, and the first volume taken
        // from the mount output sits at index 1, the index StorageUtils picks.
        if ((status.equals(Environment.MEDIA_MOUNTED))
                && externalStorage.exists()
                && externalStorage.isDirectory()
                && externalStorage.canWrite()) {
            mLabels.add(externalStorage.getAbsolutePath());
        }

        //外部存储2：从mount命令的输出中查找其它可写的挂载目录
        Process proc = null;
        BufferedReader br = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;

            while ((line = br.readLine()) != null) {
                // Only lines mentioning fat, fuse or storage, matched case-insensitively, are
                // candidates. The keyword checks below drop any line containing secure, asec,
                // firmware, shell, obb, legacy or data.
                if (line.toLowerCase().contains("fat") ||
                        line.toLowerCase().contains("fuse") ||
                        line.toLowerCase().contains("storage")
                ) {
                    if (line.toLowerCase().contains("secure")) continue;
                    if (line.toLowerCase().contains("asec")) continue;
                    if (line.toLowerCase().contains("firmware")) continue;
                    if (line.toLowerCase().contains("shell")) continue;
                    if (line.toLowerCase().contains("obb")) continue;
                    if (line.toLowerCase().contains("legacy")) continue;
                    if (line.toLowerCase().contains("data")) continue;

                    // The mount point is taken as the second space-separated field: for "dev
                    // /mnt/ext vfat rw" it is /mnt/ext. A line written as "dev on /mnt/ext type
                    // vfat" yields "on", which has no slash and is skipped below.
                    String[] parts = line.split(" ");
                    int length = parts.length;
                    if (1 >= length) continue;// parts[0]为设备名,[1]为挂载目录

                    String path = parts[1];

                    if (!path.contains("/")) continue;
                    if (path.contains("data") || path.contains("Data")) continue;

                    File file = new File(path);
                    // A candidate must be an existing, writable directory. It is also dropped when
                    // the primary path starts with it, so a mount point equal to the primary path
                    // or an ancestor of it, such as /storage for /storage/emulated/0, is not
                    // listed again.
                    if (file.exists()
                            && file.isDirectory()
                            && file.canWrite()
                            && !externalStorage.getAbsolutePath().startsWith(path)) {
                        mLabels.add(path);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on IOException alike, so the reader is closed and the mount
            // process destroyed either way.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }

        File[] result = new File[mLabels.size()];
        for (int i = 0; i < mLabels.size(); i++) {
            result[i] = new File(mLabels.get(i));
        }
        return result;
    }

    public static File[] getAppFilesDirs(Context context) {
        return getFilesDirs(context.getPackageName());
    }
}
