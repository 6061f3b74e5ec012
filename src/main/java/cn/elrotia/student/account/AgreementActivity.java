/*
 * Screen that shows the account_activity_agreement layout under a bold title, opened through
 * start(context); the title is set after the base onCreate returns.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;

public class AgreementActivity extends NavBaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, AgreementActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the wan_xue string resource read at runtime, followed by a fixed Chinese
        // suffix, so only the resource part follows the current locale.
        setBoldTitle(getResources().getString(R.string.wan_xue) + "用户协议");
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_agreement;
    }
}
