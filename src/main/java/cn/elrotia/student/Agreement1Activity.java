/*
 * Screen that shows the account_activity_agreement_1 layout, supplied through the NavBaseActivity
 * content hook, under a fixed bold Chinese title that is set after the base onCreate;
 * start(context) opens it.
 */
package cn.elrotia.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elrotia.student.common.NavBaseActivity;

public class Agreement1Activity extends NavBaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, Agreement1Activity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBoldTitle( "示例应用隐私政策");
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_agreement_1;
    }
}
