/*
 * Copies files bundled in the APK's assets into the app's database directory, and reads an asset
 * as UTF-8 text. copyAssetsDir lists an asset folder and hands each entry to copyAssetFile, which
 * keeps only the last path segment as the output name, so nested assets land side by side in one
 * folder. A copy is made once, and I/O errors are logged rather than thrown.
 */
package cn.elrotia.common.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.common.util.LogUtils;

import lib.common.io.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {
    private AssetUtils() {
    }

    public static void copyAssetsDir(Context context, String childPath) {
        AssetManager assetManager = context.getAssets();
        String[] assetNames;
        boolean isDir = true;
        try {
            // AssetManager.list returns names relative to childPath, so each one must be joined
            // back onto it; if listing fails, the path itself is treated as a single file.
            assetNames = assetManager.list(childPath);
        } catch (IOException e) {
            LogUtils.logErrorException("Failed to get asset file list.", e);
            assetNames = new String[]{childPath};
            isDir = false;
        }
        if (assetNames == null) {
            return;
        }
        for (String assetName : assetNames) {
            // With an empty childPath the names are already root-relative, so no separator is
            // added; for "db" and entry "a.db" the asset path is "db/a.db" and the output name is
            // "a.db".
            String newChildPath = isDir && !TextUtils.isEmpty(childPath) ? childPath + File.separator + assetName : assetName;
            AssetUtils.copyAssetFile(context, newChildPath, new File(newChildPath).getName());
        }
    }


    public static void copyAssetFile(Context context, @NonNull String assetFileChildPath, @NonNull String newFileName) {
        //获取到App文件路径的数据库目录
        File outFile = context.getDatabasePath(newFileName);
        //确保父目录存在
        File parentFile = outFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // A present, non-empty file counts as already copied, while a zero-length leftover is
        // overwritten.
        if (outFile.exists() && outFile.length() > 0) {
            return;
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(assetFileChildPath);
            outFile.createNewFile();
            os = new FileOutputStream(outFile);
            StreamUtils.copy(is, os);
        } catch (IOException e) {
            LogUtils.logErrorException("Failed to copy asset file: " + assetFileChildPath, e);
            // Removes a partial file so the length check above does not take it for a finished
            // copy next time.
            outFile.delete();
        } finally {
            StreamUtils.closeInput(is);
            StreamUtils.closeOutput(os);
        }

    }


    public static String readAssetAsString(Context context, String file) {
        try {
            InputStream inputStream = context.getAssets().open(file);
            byte[] bytes = StreamUtils.readBytes(inputStream);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means the asset could not be opened or read.
        return null;
    }

}
