/*
 * Exercises the list toolkit under Robolectric: CommonViewHolder's view setters and Glide image
 * loading, the change notifications of the grouped and multi-level adapters, the drag-and-swipe
 * callback, the translate item animator, the item decorations and the scroll listener that pauses
 * Glide. The shared helpers attach an adapter to a RecyclerView with a vertical linear layout and
 * lay it out at 480 by 1600, so rows exist as children and can be read by index. Every row uses
 * the platform one-line layout and binds its text into text1.
 */
package cn.elrotia.common.list;

import static cn.elrotia.student.AppRunner.app;
import static cn.elrotia.student.AppRunner.idle;
import static cn.elrotia.student.AppRunner.layout;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.LibTestApplication;
import cn.elrotia.common.list.decoration.ListDividerItemDecoration;
import cn.elrotia.common.list.decoration.ShadowItemDecoration;
import cn.elrotia.common.list.decoration.SimpleDividerItemDecoration;
import cn.elrotia.common.list.decoration.SpacingItemDecoration;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class ListsTest {

    private static final int ROW = android.R.layout.simple_list_item_1;

    /**
     * Lays out straight away so the adapter's rows are bound and attached before the test reads
     * them. 1600 px is tall enough for every row these tests create.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(app());
        rv.setLayoutManager(new LinearLayoutManager(app()));
        rv.setAdapter(adapter);
        layout(rv, 480, 1600);
        return rv;
    }

    /**
     * The index is the child's position on screen, which matches the adapter position only while
     * the list is unscrolled.
     */
    private static String text(RecyclerView rv, int index) {
        return ((TextView) rv.getChildAt(index).findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Wraps the items in a new ArrayList because Arrays.asList returns a fixed-size list that the
     * adapter could not grow or shrink.
     */
    private static LoadMoreAdapter<String> rows(String... items) {
        return new LoadMoreAdapter<String>(ROW, new ArrayList<>(Arrays.asList(items))) {
            @Override
            public void bindItemViewHolder(CommonViewHolder<String> holder, int position) {
                holder.setText(android.R.id.text1, getItem(position));
            }
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commonViewHolderSetsViewsAndLoadsAnImageThroughGlideImageTarget() throws Exception {
        LinearLayout root = new LinearLayout(app());
        TextView title = new TextView(app());
        title.setId(View.generateViewId());
        title.setTag("title");
        ImageView image = new ImageView(app());
        image.setId(View.generateViewId());
        image.setLayoutParams(new LinearLayout.LayoutParams(4, 4));
        root.addView(title);
        root.addView(image);
        CommonViewHolder<String> holder = new CommonViewHolder<>(root);

        // setText returns the holder, so calls can be chained. setVisible with false makes the
        // view GONE, not INVISIBLE.
        holder.setText(title.getId(), "hello").setVisible(image.getId(), false);
        assertEquals("hello", title.getText().toString());
        assertEquals(View.GONE, image.getVisibility());
        // Finds the view by the tag set above, not by its id.
        assertSame(title, holder.findViewByTag("title"));

        File png = new File(app().getCacheDir(), "dot.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Loads a file URI pointing at the 4x4 red PNG. Glide decodes it off the main thread, so
        // the test runs the looper until the drawable is set.
        holder.setImageUrlTarget(image.getId(), png.toURI().toString());
        waitUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void groupedAdapterNotifiesTheRowsOfGroupsAndChildrenAndMovesChildren() {
        GroupedAdapter2<String, String> adapter = new GroupedAdapter2<String, String>(ROW, ROW) {
            @Override
            public void bindChildViewHolder(CommonViewHolder<String> vh, int index, int childIndex) {
                vh.setText(android.R.id.text1, vh.getItem());
            }

            @Override
            public void bindGroupViewHolder(CommonViewHolder<String> vh, int index) {
                vh.setText(android.R.id.text1, vh.getItem());
            }
        };
        RecyclerView rv = show(adapter);
        final List<String> events = new ArrayList<>();
        // Only inserts are recorded, each as "+start x count". Trace: g0 goes in at row 0 (+0x1),
        // g1 at row 1 (+1x1), and g2 and g3 together at row 2 (+2x2). Group children are not
        // inserted until expansion. Expanding group 0 inserts c0 at row 1 (+1x1), then c1 lands at
        // row 2 (+2x1) and c2 at row 3 (+3x1).
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("+" + positionStart + "x" + itemCount);
            }
        });

        adapter.addGroup("g0", new ArrayList<>(Arrays.asList("c0")));
        adapter.addGroup("g1", new ArrayList<>(Arrays.asList("d0")));
        adapter.addGroups(Arrays.asList("g2", "g3"));
        adapter.expandGroup(0);
        adapter.addChild(0, "c1");
        adapter.addChildren(0, Arrays.asList("c2"));
        assertEquals(Arrays.asList("+0x1", "+1x1", "+2x2", "+1x1", "+2x1", "+3x1"), events);

        // Moves child 0 of group 0 (c0) to index 0 of group 1, leaving [c1, c2] and [c0, d0].
        adapter.moveChild(0, 0, 1, 0);
        assertEquals(Arrays.asList("c1", "c2"), adapter.getChildren(0));
        assertEquals(Arrays.asList("c0", "d0"), adapter.getChildren(1));

        // Only group 0 is expanded, so the rows are g0, c1, c2, g1, g2, g3: six children, with c2
        // at index 2 and g1 at index 3.
        layout(rv, 480, 1600);
        assertEquals(6, rv.getChildCount());
        assertEquals("c2", text(rv, 2));
        assertEquals("g1", text(rv, 3));

        // two groups that are not neighbours swap places on screen too
        adapter.swapGroups(1, 3);
        layout(rv, 480, 1600);
        assertEquals(Arrays.asList("g3", "g2", "g1"), Arrays.asList(text(rv, 3), text(rv, 4), text(rv, 5)));
    }

    @Test
    public void multiLevelAdapterLoadsTheSecondLevelOfTheClickedRow() {
        final List<String> first = Arrays.asList("x", "y");
        // fetchSecondLevel fails for group 0 and otherwise returns two items named after the
        // group, for example y1 and y2 for group 1. The third level always fails.
        MultiLevelAdapter<String, String, String> levels = new MultiLevelAdapter<String, String, String>(ROW) {
            @Override
            public Observable<List<String>> fetchSecondLevel(int group) {
                return group == 0 ? Observable.error(new IOException("offline"))
                        : Observable.just(Arrays.asList(first.get(group) + "1", first.get(group) + "2"));
            }

            @Override
            public Observable<List<String>> fetchThirdLevel(int group, int child) {
                return Observable.error(new IOException("offline"));
            }

            @Override
            public int getFirstLevelCount() {
                return first.size();
            }

            @Override
            public int getSecondLevelCount(int groupIndex) {
                return 2;
            }

            @Override
            public void bindFirstLevel(CommonViewHolder<String> viewHolder, int position) {
                viewHolder.setText(android.R.id.text1, first.get(position));
            }

            @Override
            public void bindSecondLevel(CommonViewHolder<String> viewHolder, int groupIndex, int position) {
            }
        };
        final List<String> heard = new ArrayList<>();
        // Each callback appends a short line, so the whole order of events can be compared once at
        // the end.
        levels.setListener(new MultiLevelAdapter.MultiLevelListener<String, String, String>() {
            public void onFirstLevelLoading(int position) { heard.add("loading " + position); }
            public void onSecondLevelLoading(int groupIndex, int position) { heard.add("loading " + groupIndex + "/" + position); }
            public void onFirstLevelLoadFailed(int position, Throwable error) { heard.add("failed " + position); }
            public void onSecondLevelLoadFailed(int groupIndex, int position, Throwable error) { heard.add("failed " + groupIndex + "/" + position); }
            public void onFirstLevelSelected(int position, String data) { heard.add("selected " + data); }
            public void onSecondLevelClick(int groupIndex, int position, String data) { heard.add("click " + data); }
            public void onThirdLevelClick(int groupIndex, int childIndex, int position, String data) { }
        });
        levels.setFirstLevel(first);
        // getFirstLevel returns the first-level adapter, which is shown as its own list.
        RecyclerView rv = show(levels.getFirstLevel());

        // Clicking row 1 ("y") reports loading 1, fetches the second level and reports the
        // selection. idle delivers the fetch result on the main looper.
        rv.getChildAt(1).performClick();
        idle();

        assertEquals(Arrays.asList("y1", "y2"), ((LoadMoreAdapter<?>) levels.getSecondLevel()).getItems());
        layout(rv, 480, 1600);
        // After a fresh layout, the clicked first-level row reports itself selected.
        assertTrue(rv.getChildAt(1).isSelected());

        // a fetch that fails ends its loading in the listener, at either level
        show(levels.getSecondLevel()).getChildAt(0).performClick();
        idle();
        rv.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("loading 1", "selected y", "loading 1/0", "failed 1/0", "loading 0", "failed 0"), heard);
    }

    @Test
    public void dragSwipeCallbackReportsMovesAndSwipes() {
        RecyclerView rv = show(rows("a", "b", "c"));
        DragSwipeCallback callback = new DragSwipeCallback();
        final List<String> events = new ArrayList<>();
        callback.setOnItemMovedListener((from, to) -> events.add("move " + from + ">" + to));
        callback.setOnItemSwipedListener(pos -> events.add("swipe " + pos));
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(2);

        // Rows can be dragged up or down and swiped towards either horizontal side.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END), callback.getMovementFlags(rv, first));
        // The listener receives the move with adapter positions 0 and 2, even though onMove
        // returns false.
        assertFalse(callback.onMove(rv, first, last));
        // Only the holder's adapter position, 2, reaches the swipe listener. The direction is not
        // passed on.
        callback.onSwiped(last, ItemTouchHelper.START);
        assertEquals(Arrays.asList("move 0>2", "swipe 2"), events);
    }

    @Test
    public void translateItemAnimatorEndsEveryRunningMove() {
        RecyclerView rv = show(rows("a", "b"));
        TranslateItemAnimator animator = new TranslateItemAnimator();
        // Each call queues a 100 px horizontal move and returns true, which under the ItemAnimator
        // contract asks for runPendingAnimations to be called.
        assertTrue(animator.animateMove(rv.findViewHolderForAdapterPosition(0), 0, 0, 100, 0));
        assertTrue(animator.animateMove(rv.findViewHolderForAdapterPosition(1), 0, 0, 100, 0));
        animator.runPendingAnimations();
        assertTrue(animator.isRunning());

        // endAnimations stops both running moves at once, so the animator stops reporting itself
        // as running.
        animator.endAnimations();
        assertFalse(animator.isRunning());

        // a move cancelled midway, or still queued, leaves its view in place and is reported finished
        final List<RecyclerView.ViewHolder> finished = new ArrayList<>();
        TranslateItemAnimator moves = new TranslateItemAnimator() {
            @Override
            public void onMoveFinished(RecyclerView.ViewHolder item) {
                finished.add(item);
            }
        };
        RecyclerView.ViewHolder running = rv.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder queued = rv.findViewHolderForAdapterPosition(1);
        // runPendingAnimations starts the first move before the second one is queued, and the
        // second is never started.
        moves.animateMove(running, 100, 0, 0, 0);
        moves.runPendingAnimations();
        moves.animateMove(queued, 100, 0, 0, 0);
        moves.endAnimations();
        assertEquals(0f, running.itemView.getTranslationX(), 0f);
        assertEquals(0f, queued.itemView.getTranslationX(), 0f);
        // containsAll ignores order, so the two holders may be reported finished in either order.
        assertTrue(finished.containsAll(Arrays.asList(queued, running)));
    }

    @Test
    public void decorationsReserveTheirSpaceAndDrawShadowsAroundChildren() {
        RecyclerView rv = show(rows("a", "b", "c"));
        RecyclerView.State state = new RecyclerView.State();
        Rect out = new Rect();

        // With arguments 10 and 4, the first row gets 10 above and 5 below, and the last row gets
        // 5 above and 10 below. Both get 4 on the left and right.
        SpacingItemDecoration spacing = new SpacingItemDecoration(10, 4);
        spacing.getItemOffsets(out, rv.getChildAt(0), rv, state);
        assertEquals(new Rect(4, 10, 4, 5), out);
        spacing.getItemOffsets(out, rv.getChildAt(2), rv, state);
        assertEquals(new Rect(4, 5, 4, 10), out);

        // Reserves the line_divider drawable's intrinsic height under the row and nothing on the
        // other sides.
        new SimpleDividerItemDecoration(app(), Color.RED).getItemOffsets(out, rv.getChildAt(0), rv, state);
        assertEquals(new Rect(0, 0, 0, ContextCompat.getDrawable(app(), cn.elrotia.common.R.drawable.line_divider)
                .getIntrinsicHeight()), out);

        // The horizontal divider leaves the bottom offset at 0, and the vertical one leaves the
        // right offset at 0.
        new ListDividerItemDecoration(app(), LinearLayout.HORIZONTAL).getItemOffsets(out, rv.getChildAt(0), rv, state);
        assertEquals(0, out.bottom);
        new ListDividerItemDecoration(app(), LinearLayout.VERTICAL).getItemOffsets(out, rv.getChildAt(0), rv, state);
        assertEquals(0, out.right);

        // A platform nine-patch with padding on each side. Only the middle row is given a
        // background before onDraw. Afterwards the drawable's bounds equal that row grown by the
        // padding.
        NinePatchDrawable shadow = (NinePatchDrawable) ContextCompat.getDrawable(app(), android.R.drawable.alert_light_frame);
        Rect padding = new Rect();
        shadow.getPadding(padding);
        View child = rv.getChildAt(1);
        child.setBackground(new ColorDrawable(Color.WHITE));
        // Draws onto an offscreen bitmap the size of the list. Only the drawable's resulting
        // bounds are checked.
        new ShadowItemDecoration(shadow).onDraw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)), rv, state);
        assertEquals(new Rect(child.getLeft() - padding.left, child.getTop() - padding.top,
                child.getRight() + padding.right, child.getBottom() + padding.bottom), shadow.getBounds());
    }

    @Test
    public void imageLoadScrollListenerPausesGlideWhileAFlingSettles() {
        RecyclerView rv = new RecyclerView(app());
        ImageLoadScrollListener listener = new ImageLoadScrollListener();

        // A settling scroll pauses the app's Glide requests, and returning to idle resumes them.
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_SETTLING);
        assertTrue(Glide.with(app()).isPaused());
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(Glide.with(app()).isPaused());
    }
}
