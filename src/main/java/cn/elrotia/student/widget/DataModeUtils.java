package cn.elrotia.student.widget;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;

/**
 * Data mode: the device is on a mobile data connection.
 */
public class DataModeUtils {

    public static boolean isDataMode() {
        return NetworkUtils.isMobileNetwork(BaseApplication.getContext());
    }
}
