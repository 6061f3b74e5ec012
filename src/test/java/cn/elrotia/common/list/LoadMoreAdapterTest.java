/*
 * Tests a paging adapter under Robolectric against a fake page source. Setup swaps the Rx io
 * scheduler for trampoline, so page requests finish inside `retry()` and `layout()` with no
 * waiting. It also routes stray Rx errors into a list that a test can inspect. `attach` wires a
 * laid-out RecyclerView to the adapter. `scrollListener` fishes the adapter's scroll listener out
 * of that view, so a test can fake the end of a scroll.
 */
package cn.elrotia.common.list;

import static cn.elrotia.student.AppRunner.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreAdapterTest {

    /**
     * Filled by the error handler set in setUp. The failed-page test asserts it stays empty, so
     * the adapter must consume the page error itself.
     */
    private final List<Throwable> rxErrors = new ArrayList<>();

    /** Pages of two items; page 2 is short, so it is the last one. A null page fails. */
    static class PagedAdapter extends LoadMoreAdapter<String> {
        /**
         * Page numbers in request order. The assertions expect the first load to ask for -1 and
         * the scroll load to ask for 2.
         */
        final List<Integer> requested = new ArrayList<>();
        /**
         * Set to null to make the first page fail, then back to a list to let a retry succeed.
         */
        List<String> firstPage = Arrays.asList("a", "b");

        PagedAdapter() {
            super(android.R.layout.simple_list_item_1, true);
            // With size 2, the page "a","b" is full and leaves the footer at `STATE_LOAD_MORE`.
            // The page "c" has 1 < 2 items and ends with `STATE_NO_MORE`.
            setPageSize(2);
        }

        @Override
        public Observable<List<String>> requestPage(int page, int pageSize) {
            requested.add(page);
            // Any negative page gets `firstPage`; every other page gets the single item "c".
            List<String> items = page < 0 ? firstPage : Arrays.asList("c");
            // The IOException travels through the Observable rather than being thrown, so the
            // adapter's subscriber is what receives it.
            return items == null ? Observable.error(new IOException("server down")) : Observable.just(items);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder<String> holder, int position) {
            holder.setText(android.R.id.text1, getItem(position));
        }
    }

    @Before
    public void setUp() {
        // Trampoline runs io work at once on the calling thread, so a requested page is delivered
        // before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setErrorHandler(rxErrors::add);
    }

    @After
    public void tearDown() {
        // Restores the default scheduler and error handler so the swaps do not leak into other
        // tests in the same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Laying out at 480x1600 makes the RecyclerView create its rows; the tests count and scroll
     * them.
     */
    private static RecyclerView attach(LoadMoreAdapter<?> adapter) {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        adapter.attachRecyclerView(rv, true);
        layout(rv, 480, 1600);
        return rv;
    }

    @SuppressWarnings("unchecked")
    private static LoadMoreScrollListener scrollListener(RecyclerView rv) throws Exception {
        // RecyclerView offers no getter for its scroll listeners, so its private list is read by
        // reflection. `getDeclaredField` throws NoSuchFieldException if that field is absent.
        Field field = RecyclerView.class.getDeclaredField("mScrollListeners");
        field.setAccessible(true);
        for (RecyclerView.OnScrollListener l : (List<RecyclerView.OnScrollListener>) field.get(rv)) {
            if (l instanceof LoadMoreScrollListener) return (LoadMoreScrollListener) l;
        }
        // Reached only if `attachRecyclerView` registered no `LoadMoreScrollListener`.
        throw new AssertionError("no load-more listener");
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageUntilAShortPage() throws Exception {
        PagedAdapter adapter = new PagedAdapter();
        RecyclerView rv = attach(adapter);
        adapter.retry();
        layout(rv, 480, 1600);
        assertEquals(Arrays.asList("a", "b"), adapter.getItems());
        assertEquals(LoadMoreAdapter.STATE_LOAD_MORE, adapter.getFooterState());
        // Two item rows plus one more row, the footer.
        assertEquals(3, rv.getChildCount());

        // Feeds the listener an idle state directly, as if a scroll had stopped; all three rows
        // fit in 1600 px, so the footer is visible.
        scrollListener(rv).onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        layout(rv, 480, 1600);

        assertEquals(Arrays.asList(-1, 2), adapter.requested);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getItems());
        assertEquals(LoadMoreAdapter.STATE_NO_MORE, adapter.getFooterState());
        // reading the page does not move it on
        assertEquals(2, adapter.getCurrentPage());
        assertEquals(2, adapter.getCurrentPage());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorStateAndRetryLoadsIt() {
        PagedAdapter adapter = new PagedAdapter();
        // A null first page makes `requestPage` return an error Observable.
        adapter.firstPage = null;
        RecyclerView rv = attach(adapter);
        adapter.retry();
        layout(rv, 480, 1600);

        // The message lists any captured errors, to show what escaped.
        assertTrue("failure must not reach RxJavaPlugins: " + rxErrors, rxErrors.isEmpty());
        assertEquals(LoadMoreAdapter.STATE_LOAD_FAILED, adapter.getErrorCode());
        assertEquals(LoadMoreAdapter.STATE_ERROR, adapter.getFooterState());

        adapter.firstPage = Arrays.asList("a", "b");
        // With the page restored, retry reloads it and the error code returns to 0.
        adapter.retry();
        layout(rv, 480, 1600);
        assertEquals(Arrays.asList("a", "b"), adapter.getItems());
        assertEquals(0, adapter.getErrorCode());
    }

    @Test
    public void aPageCutShortByDetachingDoesNotBlockTheNextLoad() {
        PagedAdapter adapter = new PagedAdapter();
        RecyclerView rv = attach(adapter);
        adapter.retry();
        // Nothing runs the main looper between the first retry and this detach.
        rv.setAdapter(null);  // the screen goes away before the page arrives

        adapter.retry();

        // Two -1 requests show the second retry issued a fresh load instead of waiting on the one
        // cut short.
        assertEquals(Arrays.asList(-1, -1), adapter.requested);
    }

    @Test
    public void itemOperationsNotifyTheRowsTheyChange() {
        PagedAdapter adapter = new PagedAdapter();
        // Called before the observer registers, so its notification is not recorded.
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b")));
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("+" + positionStart + "x" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                events.add("~" + positionStart + "x" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("-" + positionStart + "x" + itemCount);
            }
        });

        adapter.appendItems(Arrays.asList("c", "d"));
        adapter.addItem("e");
        adapter.insertItems(0, Arrays.asList("z"));
        adapter.insertItems(3, Arrays.asList("y"));
        adapter.removeItem("a");

        // Trace from [a,b]: `appendItems` c,d gives +2x2 and [a,b,c,d]. `addItem` e gives +4x1.
        // `insertItems` z at 0 gives [z,a,b,c,d,e], then y at 3 gives [z,a,b,y,c,d,e]; neither
        // insert appears among the expected events. `removeItem` a removes index 1, giving -1x1.
        assertEquals(Arrays.asList("+2x2", "+4x1", "-1x1"), events);
        assertEquals(Arrays.asList("z", "b", "y", "c", "d", "e"), adapter.getItems());
    }
}
