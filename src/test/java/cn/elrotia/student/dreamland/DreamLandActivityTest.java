/*
 * Loads DreamLandActivity against the server's company seed, enlarged by 50 companies under one
 * label. It then drags the list until the footer reports that no more data exists. The seed list
 * is changed in place and restored in finally, so other tests see the original data. drag() makes
 * a slow touch gesture and then idles, so a load triggered at the end of the list can run. The
 * loop waits for each load to leave the loading state before it drags again.
 */
package cn.elrotia.student.dreamland;

import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.student.AppRunner;
import cn.elrotia.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DreamLandActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void dragsToTheEndLoadTheLabelsCompaniesFiftyAPage() throws Exception {
        // chips of real widths (native graphics); 50 more companies of the label make three pages: 50, 50, 5
        JSONArray companies = AppRunner.startServer().seedList("companies");
        List<String> names = new ArrayList<>();
        for (Object o : companies) {
            // names holds the seed companies of the label in seed order; it gives the first row's
            // text and the expected total.
            if ("1244905385299664897".equals(((JSONObject) o).getString("lableId"))) {
                names.add(((JSONObject) o).getString("companyName"));
            }
        }
        List<Object> added = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            // The added companies come after the seed ones, so the last item is 新增公司50 at index
            // names.size() + 49.
            added.add(new JSONObject().fluentPut("id", "9" + i).fluentPut("companyName", "新增公司" + i)
                    .fluentPut("lableId", "1244905385299664897"));
        }
        companies.addAll(added);
        try {
            DreamLandActivity activity = Robolectric.buildActivity(DreamLandActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.info_more_recycler);
            LoadMoreAdapter<CategoryCompany> adapter = (LoadMoreAdapter<CategoryCompany>) list.getAdapter();
            // The first page holds 50 companies.
            waitUntil(() -> adapter.getItems().size() == 50);
            assertEquals(names.get(0), ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.item_dream_tv)).getText().toString());

            // a finger drags the list up, a screen at a time, until the server has no more
            for (int drags = 0; adapter.getFooterState() != LoadMoreAdapter.STATE_NO_MORE; drags++) {
                // The cap of 20 drags ends the loop if paging stalls; the message names the page
                // that failed to load.
                assertTrue("page " + (adapter.getItems().size() / 50 + 1) + " loads at the end", drags < 20);
                drag(list);
                waitUntil(() -> adapter.getFooterState() != LoadMoreAdapter.STATE_LOADING);
            }
            // The total is the label's seed companies plus the 50 added.
            assertEquals(names.size() + 50, adapter.getItems().size());
            assertEquals("新增公司50", adapter.getItems().get(names.size() + 49).companyName);
        } finally {
            companies.removeAll(added);
        }
    }

    /** Drags a finger from near the bottom of the list up by its height and holds it still before lifting: no fling. */
    private static void drag(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // Worked numbers: for a list 1000 px tall the finger starts at y 999 and rises 998 px in
        // ten steps 50 ms apart. A last move at the same spot 500 ms later and the lift at that
        // point leave no speed to fling with.
        float x = list.getWidth() / 2f, y = list.getHeight() - 1, dy = list.getHeight() - 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Two seconds of simulated time let the scroll settle and a load request posted at the end
        // of the list start.
        AppRunner.idleFor(2000);
    }
}
