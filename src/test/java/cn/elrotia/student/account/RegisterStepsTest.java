/*
 * Tests the registration steps that follow a code login: the school step, the entrance-year step
 * and the school search. setUp gives each test a freshly signed-in student and keeps its uid, so
 * each step's save can be read back from that student's record on the server. Pickers are driven
 * through their own views: the year through the popup's WheelView, and the school through the
 * RecyclerView's LoadMoreAdapter once the list is laid out.
 */
package cn.elrotia.student.account;

import static cn.elrotia.student.AppRunner.launch;
import static cn.elrotia.student.AppRunner.layout;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.popup;
import static cn.elrotia.student.AppRunner.requests;
import static cn.elrotia.student.AppRunner.waitUntil;
import static cn.elrotia.student.account.AccountTestSupport.click;
import static cn.elrotia.student.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.stub.StandInServer;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.user.bean.DictItem;
import cn.elrotia.student.widget.CommonArrowItem;

import com.contrarywind.view.WheelView;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RegisterStepsTest {
    private StandInServer server;
    private String uid;

    /** Signs a new phone in by SMS code, as the code screen does before the registration steps. */
    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        MyApplication.getApp().clear();
        // A new student per test, so each test reads saves from its own record.
        uid = AccountTestSupport.signInNewStudent(server);
    }

    @Test
    public void schoolStepOffersFillingInOrSkipping() throws Exception {
        RegisterInputSchoolActivity go = launch(RegisterInputSchoolActivity.class, RegisterInputSchoolActivity::start);
        // Back is consumed: onKeyDown returns true and the step stays open.
        assertTrue(go.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(go.isFinishing());
        click(go, R.id.register_go);
        assertEquals(RegisterInfoSchoolYearActivity.class.getName(), nextStarted(go).getComponent().getClassName());
        // Going on finishes the school step as well as starting the year step.
        assertTrue(go.isFinishing());

        RegisterInputSchoolActivity skip = launch(RegisterInputSchoolActivity.class, RegisterInputSchoolActivity::start);
        // Subscribed before the click so the posted event is captured.
        TestObserver<String> events = RxBus.getInstance().toTypedObservable(String.class).test();
        click(skip, R.id.register_jump);
        assertTrue(events.values().contains("login_success"));
        assertTrue(skip.isFinishing());
    }

    @Test
    public void entranceYearIsPickedFromTheServerListAndSaved() throws Exception {
        RegisterInfoSchoolYearActivity activity = launch(RegisterInfoSchoolYearActivity.class, RegisterInfoSchoolYearActivity::start);
        CommonArrowItem year = activity.findViewById(R.id.postgraduate_year);
        // The year starts at the current calendar year before any pick.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year.getContent());

        click(activity, R.id.postgraduate_year);
        waitUntil(() -> popup() != null && popup().isShowing());
        View popup = popup().getContentView();
        WheelView wheel = popup.findViewById(R.id.wheelview);
        // The wheel holds eight years from the server; index 5 shows as 2024 once OK is pressed.
        assertEquals(8, wheel.getItemsCount());
        wheel.setCurrentItem(5);
        popup.findViewById(R.id.ok).performClick();
        assertEquals("2024", year.getContent());

        click(activity, R.id.register_success);
        waitUntil(activity::isFinishing);
        // The step saves the pick as the number rxYear before it closes.
        assertEquals(2024, server.student(uid).getIntValue("rxYear"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void schoolSearchAsksForEachPageOnceAndSavesThePick() throws Exception {
        RegisterInfoActivity activity = launch(RegisterInfoActivity.class, RegisterInfoActivity::start);
        RecyclerView list = activity.findViewById(R.id.register_school_recycle);
        LoadMoreAdapter<DictItem> adapter = (LoadMoreAdapter<DictItem>) list.getAdapter();

        // Baseline of search requests.
        int searches = requests(server, "GET v1/school");
        type(activity, R.id.input_school, "不存在的学校");
        // The first query brings school_error_1 as a toast and costs exactly one search.
        waitUntil(() -> activity.getString(R.string.school_error_1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(searches + 1, requests(server, "GET v1/school"));

        type(activity, R.id.input_school, "北京");
        waitUntil(() -> adapter.getItem(0) != null && "北京大学".equals(adapter.getItem(0).name));
        // The sleep gives any extra page requests time to arrive; the count must still be exactly
        // two, so each query asked once.
        Thread.sleep(300);
        assertEquals(searches + 2, requests(server, "GET v1/school"));

        // Laid out at 1080 by 1920 so the RecyclerView creates view holders and position 0 can be
        // clicked.
        layout(list, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a school enables submit.
        assertTrue(activity.findViewById(R.id.register_success).isEnabled());
        click(activity, R.id.register_success);
        waitUntil(activity::isFinishing);
        // The saved schoolName is the first result's name.
        assertEquals("北京大学", server.student(uid).getString("schoolName"));
    }
}
