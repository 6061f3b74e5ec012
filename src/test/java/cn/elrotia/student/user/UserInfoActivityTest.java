/*
 * Checks UserInfoActivity opened in registration mode with a signed-in student whose area, school,
 * year and sex are blank. The tests cover saving each edit to the server and the cache, taps with
 * no cached info, limits in the name dialog, and the rules for finishing registration. dialog
 * returns the newest fragment once pending transactions have run, and pickOnWheel chooses an item
 * on the open popup wheel. The server copy is read through UserTestSupport.serverStudent, because
 * edits reach it asynchronously.
 */
package cn.elrotia.student.user;

import static cn.elrotia.student.AppRunner.click;
import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.popup;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.widget.CommonArrowItem;
import cn.elrotia.student.widget.ConfirmDialogFragment;
import cn.elrotia.student.widget.GenderDialog;

import com.contrarywind.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private UserInfoActivity activity;

    @Before
    public void openFromRegistration() throws Exception {
        // The cached info keeps a name but has blank fields, so register mode sees the area and
        // school as missing.
        StudentInfo blank = AppRunner.login();
        blank.name = "张三";
        blank.area = null;
        blank.schoolName = null;
        blank.schoolId = null;
        blank.rxYear = null;
        blank.sex = null;
        ImageLoader.getInstance().setUserInfo(blank);
        activity = launch(UserInfoActivity.class, c -> UserInfoActivity.start(c, UserInfoActivity.FROM_REGISTER));
    }

    private String content(int id) {
        return ((CommonArrowItem) activity.findViewById(id)).getContent();
    }

    /**
     * Idles first so pending fragment transactions commit; returns the last fragment, or null when
     * there is none.
     */
    private Fragment dialog() {
        AppRunner.idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * Selects the wheel item whose text equals the argument; with duplicates the last one wins,
     * and with no match the selection is left as it was. It then taps ok.
     */
    private void pickOnWheel(String item) {
        PopupWindow popup = popup();
        WheelView wheel = popup.getContentView().findViewById(R.id.wheelview);
        for (int i = 0; i < wheel.getItemsCount(); i++) {
            if (item.equals(String.valueOf(wheel.getAdapter().getItem(i)))) {
                wheel.setCurrentItem(i);
            }
        }
        click(popup.getContentView().findViewById(R.id.ok));
    }

    @Test
    public void eachEditIsSavedOnTheServerAndCached() throws Exception {
        assertEquals("张三", content(R.id.name));
        // Opening in register mode with no area or school shows the area_school_hint toast at
        // once.
        assertEquals(activity.getString(R.string.area_school_hint), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.name));
        InputNameDialog nameDialog = (InputNameDialog) dialog();
        ((EditText) nameDialog.getView().findViewById(R.id.content)).setText("李四");
        click(nameDialog.getView().findViewById(R.id.ok));
        waitUntil(() -> "李四".equals(UserTestSupport.serverStudent().name));

        click(activity.findViewById(R.id.postgraduate_year));
        // The year popup opens asynchronously, so it is polled before picking.
        waitUntil(() -> popup() != null
                && popup().isShowing());
        pickOnWheel("2022");
        assertEquals("2022", content(R.id.postgraduate_year));
        waitUntil(() -> Integer.valueOf(2022).equals(UserTestSupport.serverStudent().rxYear));

        click(activity.findViewById(R.id.area));
        // The area wheel gets its items after the popup shows, so the test also waits for a
        // non-empty wheel.
        waitUntil(() -> popup().isShowing()
                && ((WheelView) popup().getContentView()
                .findViewById(R.id.wheelview)).getItemsCount() > 0);
        pickOnWheel("浙江省");
        waitUntil(() -> "浙江省".equals(UserTestSupport.serverStudent().area));

        click(activity.findViewById(R.id.college));
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchCollegeSubjectActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(1, search.intent.getIntExtra(SearchCollegeSubjectActivity.EXTRA_TYPE, 0));
        // The result is built by hand with the keys the activity reads. The school id "4" is sent
        // as a String and must be stored on the server as the integer 4.
        Intent picked = new Intent().putExtra("extra.type", 1).putExtra("extra.name", "浙江大学").putExtra("extra.id", "4");
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, picked);
        assertEquals("浙江大学", content(R.id.college));
        waitUntil(() -> Integer.valueOf(4).equals(UserTestSupport.serverStudent().schoolId));

        click(activity.findViewById(R.id.user_sex));
        GenderDialog genderDialog = (GenderDialog) dialog();
        click(genderDialog.getView().findViewById(R.id.gender_female));
        // Choosing female shows gender_female_1 in the row, and the server must store sex as 0.
        assertEquals(activity.getString(R.string.gender_female_1), content(R.id.user_sex));
        waitUntil(() -> Integer.valueOf(0).equals(UserTestSupport.serverStudent().sex));

        StudentInfo cached = ImageLoader.getInstance().getUserInfo();
        assertEquals("李四", cached.name);
        assertEquals("浙江大学", cached.schoolName);
        // After clearUserInfo, getUserInfo still returns the edited area, so the edit outlives the
        // cleared cache.
        ImageLoader.getInstance().clearUserInfo();
        assertEquals("浙江省", ImageLoader.getInstance().getUserInfo().area);
    }

    @Test
    public void withoutCachedUserInfoTapsOnNameAreaAndYearOpenNothing() {
        // With the app session cleared and FROM_MINE mode, no user info is cached, so the fragment
        // count must not change after the three taps.
        cn.elrotia.student.common.MyApplication.getApp().clear();
        UserInfoActivity empty = launch(UserInfoActivity.class, c -> UserInfoActivity.start(c, UserInfoActivity.FROM_MINE));
        int fragments = empty.getSupportFragmentManager().getFragments().size();
        click(empty.findViewById(R.id.name));
        click(empty.findViewById(R.id.area));
        click(empty.findViewById(R.id.postgraduate_year));
        assertEquals("no dialog without user info", fragments, empty.getSupportFragmentManager().getFragments().size());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void nameDialogRefusesEmptyAndUndoesAnEditPastSixteenChars() {
        click(activity.findViewById(R.id.name));
        InputNameDialog nameDialog = (InputNameDialog) dialog();
        EditText input = nameDialog.getView().findViewById(R.id.content);
        // Sixteen characters are set, then one more is appended. That edit is undone, so the
        // length stays 16 and the limit hint becomes visible.
        input.setText("一二三四五六七八九十一二三四五六");
        input.append("七");
        assertEquals(16, input.length());
        assertEquals(android.view.View.VISIBLE, nameDialog.getView().findViewById(R.id.content_hint).getVisibility());

        // A name of only spaces counts as empty: a toast appears, the dialog stays added, and the
        // row keeps the old name.
        input.setText("   ");
        click(nameDialog.getView().findViewById(R.id.ok));
        assertEquals(activity.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isAdded());
        assertEquals("张三", content(R.id.name));
    }

    @Test
    public void registerModeFinishNeedsSchoolAndAreaAndBackAsksToQuitTheLogin() throws Exception {
        List<Object> events = new ArrayList<>();
        // String bus events are collected from before the first tap, so "login_success" can be
        // checked at the end.
        RxBus.getInstance().toTypedObservable(String.class).subscribe(events::add);

        // Finishing without a school or area gives the fill_user_info_hint toast and keeps the
        // activity open.
        click(activity.findViewById(R.id.fill_user_info));
        assertEquals(activity.getString(R.string.fill_user_info_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // In register mode, back asks whether to quit this login; cancelling keeps the activity
        // open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ConfirmDialogFragment quit = (ConfirmDialogFragment) dialog();
        assertEquals("确定退出此次登录吗？", ((TextView) quit.getView().findViewById(R.id.dialog_title)).getText().toString());
        click(quit.getView().findViewById(R.id.cancel));
        assertFalse(activity.isFinishing());

        // Once the cached info has a school and an area, finishing closes the activity, posts
        // "login_success", and leaves the user signed in.
        StudentInfo info = ImageLoader.getInstance().getUserInfo();
        info.schoolName = "浙江大学";
        info.area = "浙江省";
        ImageLoader.getInstance().setUserInfo(info);
        click(activity.findViewById(R.id.fill_user_info));
        assertTrue(activity.isFinishing());
        assertTrue(events.contains("login_success"));
        assertTrue(UserPrefs.isLoggedIn());
    }
}
