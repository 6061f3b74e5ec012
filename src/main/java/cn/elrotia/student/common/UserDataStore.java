/*
 * Gives one shared AppPreferences instance backed by a private user_data preference file and a
 * user_data subdirectory, both wiped together by clearData.
 */
package cn.elrotia.student.common;

import android.content.Context;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.tools.FileHelper;
import cn.elrotia.common.util.StorageUtils;

import java.io.File;

public class UserDataStore extends AppPreferences {

    private static final String USER_DATA_NAME = "user_data";
    private static final String CIPHER_KEY3 = "YOUR_CIPHER_KEY_";
    private static final boolean DEBUG5 = false;

    private static class InstanceHolder{
        private static final UserDataStore INSTANCE = new UserDataStore();
    }

    public static UserDataStore getInstance(){
        return InstanceHolder.INSTANCE;
    }

    // 清除user_data的偏好设置和本地文件
    public void clearData(){
        // Clears the preference entries, then passes the whole user_data folder to
        // FileHelper.deleteFile.
        preferences.edit().clear().apply();
        FileHelper.deleteFile(directory);
    }

    private UserDataStore() {
        // The parent constructor sets the default preferences and root folder; these two
        // assignments then narrow both to user_data.
        super();
        preferences = BaseApplication.getContext().getSharedPreferences(USER_DATA_NAME, Context.MODE_PRIVATE);
        directory = new File(StorageUtils.getInternalFilesDir(BaseApplication.getContext()), USER_DATA_NAME);
    }
}
