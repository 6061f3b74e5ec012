/*
 * Gives one shared AppPreferences instance whose preferences and files live in a private
 * screen_data preference file and a screen_data subdirectory. clearData wipes both.
 */
package cn.elrotia.student.common;

import android.content.Context;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.tools.FileHelper;
import cn.elrotia.common.util.StorageUtils;

import java.io.File;

public class ScreenDataStore extends AppPreferences{

    private static final String SCREEN_DATA_NAME = "screen_data";
    private static final String CIPHER_KEY2 = "YOUR_CIPHER_KEY_";
    private static final boolean DEBUG4 = false;

    private static class InstanceHolder{
        private static final ScreenDataStore INSTANCE = new ScreenDataStore();
    }

    public static ScreenDataStore getInstance(){
        return InstanceHolder.INSTANCE;
    }

    // 清除screen_data的偏好设置和本地文件
    public void clearData(){
        // Clears the preference file, then passes the whole subdirectory to FileHelper.deleteFile.
        preferences.edit().clear().apply();
        FileHelper.deleteFile(directory);
    }

    private ScreenDataStore() {
        // super() first points the fields at the default preferences and the root folder; the next
        // two lines replace them.
        super();
        preferences = BaseApplication.getContext().getSharedPreferences(SCREEN_DATA_NAME, Context.MODE_PRIVATE);
        directory = new File(StorageUtils.getInternalFilesDir(BaseApplication.getContext()), SCREEN_DATA_NAME);
    }
}
