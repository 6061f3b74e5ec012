/*
 * Helpers for the picture selector. They check whether a context's activity is still usable,
 * resolve the folder where captured pictures or videos go, and choose which path of a selected
 * item to use.
 */
package cn.elrotia.student.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.text.TextUtils;

import cn.elrotia.common.base.BaseApplication;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;

public class PictureFileUtils {

    /**
     * 通过Context来判断Activity是否存在
     *
     * @param context
     * @return 返回true， activity正常运行
     */
    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {//首先判断是否Context属于Activity
            return !isActivityGone((Activity) context);
        } else if (context instanceof ContextWrapper//然后判断是否Context属于ContextWrapper，是的话需要向下转型取得父类context
                && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
            return !isActivityGone(activity);
        } else {
            // Contexts with no Activity directly behind them or one wrapper deep, such as the
            // application context, count as alive.
            return true;
        }
    }

    /**
     * @param activity
     * @return true 销毁
     */
    private static boolean isActivityGone(Activity activity) {
        if (null == activity) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 获取Picture目录
     * @return
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String getPictureDirectory(int type) {
        File cameraFile;
        // From Android Q on, this uses the app's own external files folder, Movies for video types
        // and Pictures otherwise, with a PictureSelector subfolder. Earlier versions use a
        // CustomPictureCamera folder at the external storage root.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            File externalFilesDir =
                    BaseApplication.getInstance().getExternalFilesDir(
                            type == PictureMimeType.ofVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            cameraFile = new File(externalFilesDir.getAbsolutePath(),
                    "PictureSelector");
            if (!cameraFile.exists()) {
                // The mkdirs result is ignored, so the path is returned even when the folder could
                // not be created.
                cameraFile.mkdirs();
            }
        } else {
            File rootDir = Environment.getExternalStorageDirectory();
            cameraFile = new File(rootDir.getAbsolutePath() + File.separator
                    + "CustomPictureCamera");
            if (!cameraFile.exists()) {
                cameraFile.mkdirs();
            }
        }
        // The trailing separator lets callers append a file name directly.
        return cameraFile.getAbsolutePath() + File.separator;
    }

    public static String getMediaPath(LocalMedia mPreviewMedia) {
        if (mPreviewMedia==null)
            return "";
        String path;
        // A cropped but uncompressed item gives its cut path, any compressed item gives its
        // compressed path, and the rest give the original path.
        if (mPreviewMedia.isCut() && !mPreviewMedia.isCompressed()) {
            // 裁剪过
            path = mPreviewMedia.getCutPath();
        } else if (mPreviewMedia.isCompressed() || (mPreviewMedia.isCut() && mPreviewMedia.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = mPreviewMedia.getCompressPath();
        } else {
            // 原图
            path = mPreviewMedia.getPath();
        }

        // An empty pick falls back to the real path.
        if (TextUtils.isEmpty(path))
            path = mPreviewMedia.getRealPath();
        return path;
    }
}
