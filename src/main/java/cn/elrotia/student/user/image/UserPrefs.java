/*
 * Wraps app storage for message switches and the current user's info. Each of the three switches
 * uses its own SharedPreferences file named after its key, written with apply and read with
 * defaults of 0 or false. User info goes through UserDataStore instead, serialised to JSON with
 * fastjson by saveUserInfo and read back as a raw string by getUserInfoJson, which ImageLoader
 * parses and caches.
 */
package cn.elrotia.student.user.image;

import android.content.Context;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.student.common.UserDataStore;
import cn.elrotia.student.user.bean.StudentInfo;

import com.alibaba.fastjson.JSON;

/**
 * @description: 共享偏好的“业务语义”封装
 */
public class UserPrefs {
    /**
     * Serves as both the preferences file name and the entry key, as the other switch keys do.
     */
    private static final String MESSAGE_SWITCH_INT_KEY = "message_switch_int";

    private static final String USER_INFO_KEY              = "user_mine";
    private static final String FABULOUS_SWITCH_KEY        = "msg_fabulous_switch";
    private static final String MSG_SWITCH_KEY             = "msg_switch";

    //========== 消息开关 ========================================//
    public static void setMessageSwitchInt(int code) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        BaseApplication.getContext()
                .getSharedPreferences(MESSAGE_SWITCH_INT_KEY, Context.MODE_PRIVATE)
                .edit()
                .putInt(MESSAGE_SWITCH_INT_KEY, code)
                .apply();
    }
    public static int getMessageSwitchInt() {
        return BaseApplication.getContext()
                .getSharedPreferences(MESSAGE_SWITCH_INT_KEY, Context.MODE_PRIVATE)
                .getInt(MESSAGE_SWITCH_INT_KEY, 0);
    }

    //=================用户信息 ====================================//

    static String getUserInfoJson() {
        // Package-private; ImageLoader turns this string into a StudentInfo with
        // StudentInfo.fromJson.
        return UserDataStore.getInstance().getRawString(USER_INFO_KEY);
    }

    public static void saveUserInfo(StudentInfo info) {
        // fastjson serialises the whole StudentInfo; ImageLoader.setUserInfo calls this before
        // caching the same object.
        UserDataStore.getInstance().putString(USER_INFO_KEY, JSON.toJSONString(info));
    }

    //=================消息配置 ====================================//
    public static void setMsgSwitchEnabled(boolean enabled) {
        BaseApplication.getContext()
                .getSharedPreferences(MSG_SWITCH_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(MSG_SWITCH_KEY, enabled)
                .apply();
    }
    public static boolean isMsgSwitchEnabled() {
        return BaseApplication.getContext()
                .getSharedPreferences(MSG_SWITCH_KEY, Context.MODE_PRIVATE)
                .getBoolean(MSG_SWITCH_KEY, false);
    }

    public static void setFabulousEnabled(boolean enabled) {
        BaseApplication.getContext()
                .getSharedPreferences(FABULOUS_SWITCH_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(FABULOUS_SWITCH_KEY, enabled)
                .apply();
    }
    public static boolean isFabulousEnabled() {
        return BaseApplication.getContext()
                .getSharedPreferences(FABULOUS_SWITCH_KEY, Context.MODE_PRIVATE)
                .getBoolean(FABULOUS_SWITCH_KEY, false);
    }
}
