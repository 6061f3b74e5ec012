/*
 * Guards an action: the result is true only when a context is given, the app reports a logged-in
 * user and the network is available. Otherwise it opens the login selection screen or shows a
 * no-network toast, and returns false.
 */
package cn.elrotia.student.util;

import android.content.Context;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.common.MyApplication;

/**
 * 检查是否登录和网络连接
 */

public class LoginNetworkChecker {

    public static boolean checkLoginAndNetwork(Context context){
        if(context != null){
            if (!MyApplication.getApp().isLogined()) {
                LoginSelectActivity.start(context);
            }else {
                if(context != null && NetworkUtils.isNetworkConnectedAndAvailable(context.getApplicationContext())){
                    return true;
                }else {
                    Toaster.showShortText(context, context.getResources().getString(R.string.api_error_network_not_available));
                }
            }
        }
        // A null context also ends here, with no screen and no toast.
        return false;
    }

}
