/*
 * Drives MineActivity under Robolectric in a signed-out state and then a signed-in one, checking
 * where taps on its settings, name and back views lead. The first test clears the app session,
 * then checks that settings routes to login selection. It then signs in, stores a name through
 * UserRepository, checks that the name shows, and checks that a "logout_success" bus event clears
 * it. The second test starts the server, follows the name tap into UserInfoActivity, and renames
 * the student through its dialog. It then checks that the new name shows on the first MineActivity
 * after a pause and resume.
 */
package cn.elrotia.student.home;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.idle;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.nextStartedName;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.account.LoginSelectActivity;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.InputNameDialog;
import cn.elrotia.student.user.ModifyPwdActivity;
import cn.elrotia.student.user.SettingActivity;
import cn.elrotia.student.user.UserInfoActivity;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Test
    public void showsCachedNameClearsItOnLogoutAndGuardsSettings() throws Exception {
        // Clearing the session first makes the settings tap take the signed-out branch, whatever
        // an earlier login left behind.
        MyApplication.getApp().clear();
        MineActivity signedOut = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(signedOut.findViewById(R.id.setting));
        assertEquals(LoginSelectActivity.class.getName(),
                nextStartedName(signedOut));

        StudentInfo student = AppRunner.login();
        student.name = "小明";
        // blockingFirst waits for the update to finish, so the MineActivity built on the next line
        // reads the new name during setup.
        UserRepository.getInstance().updateStudent(student.uid, student).blockingFirst();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView nameView = mine.findViewById(R.id.home_top_mine_name);
        assertEquals("小明", nameView.getText().toString());

        click(mine.findViewById(R.id.setting));
        assertEquals(SettingActivity.class.getName(),
                nextStartedName(mine));

        // The name view is checked with waitUntil rather than at once, so the test does not depend
        // on the bus delivering the event synchronously.
        RxBus.getInstance().post("logout_success");
        waitUntil(() -> nameView.getText().length() == 0);
        click(mine.findViewById(R.id.ic_back));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void nameOpensTheProfileWhoseNameEditShowsOnReturn() throws Exception {
        StandInServer server = AppRunner.startServer();
        StudentInfo student = AppRunner.login();
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        click(mine.findViewById(R.id.home_top_mine_name));
        Intent profile = nextStarted(mine);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        click(info.findViewById(R.id.name));
        idle();
        InputNameDialog dialog = (InputNameDialog) info.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.getView().findViewById(R.id.content)).setText("王五");
        click(dialog.getView().findViewById(R.id.ok));
        // Success is read from the server's stored student record rather than from the UI, so the
        // edit must have been sent to the server.
        waitUntil(() -> "王五".equals(server.student(student.uid).getString("name")));
        click(info.findViewById(R.id.modify_pwd));
        assertEquals(ModifyPwdActivity.class.getName(), nextStartedName(info));

        // Only the first activity is paused and resumed; the assertion checks that it shows the
        // name edited in another activity on returning.
        controller.pause().resume();
        assertEquals("王五", ((TextView) mine.findViewById(R.id.home_top_mine_name)).getText().toString());
    }
}
