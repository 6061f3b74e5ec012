/*
 * Checks ImageGridHelper.bindCachedImages, which fills a RecyclerView grid with a post's images.
 * Paths cached in the static MyApplication.map under the post key take precedence over the list
 * passed in. The show type and the image count decide the column count and how many cells appear.
 * Each test binds and then waits for the adapter, because it is set after the call returns; it
 * then lays the grid out so that child views exist to inspect.
 */
package cn.elrotia.student.util;

import static cn.elrotia.student.AppRunner.layout;
import static cn.elrotia.student.AppRunner.nextStarted;
import static cn.elrotia.student.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.model.LabeledValue;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A post's images shown as a grid: the three show types, the cached paths of MyApplication.map, the "+n" badge,
 * the spacing and the tap that opens PictureSelector's preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGridHelperTest {
    /**
     * Each test gets a fresh activity and grid, because JUnit creates a new instance of the test
     * class per test.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final RecyclerView grid = new RecyclerView(activity);

    @After
    public void tearDown() {
        // MyApplication.map is static and outlives a test, so a cached "post" entry would
        // otherwise change the grid of later tests.
        MyApplication.map.clear();
    }

    private void bindAndLayout(List<String> images, int showType) {
        activity.setContentView(grid);
        // The adapter is reset so that the wait below sees the adapter set by this bind, not the
        // one from an earlier bind.
        grid.setAdapter(null);
        assertTrue(ImageGridHelper.bindCachedImages("post", activity, grid, images, images, 0, 0, showType));
        waitUntil(() -> grid.getAdapter() != null);
        // Without a measured layout the grid has no children, and getChildAt would return null.
        layout(grid, 900, 1600);
    }

    private int columns() {
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    @Test
    public void cachedPathsShowThreeCellsWithBadgeAndTapOpensPreviewOfAll() throws Exception {
        // The cached value is a comma-separated string. Items are trimmed and blank ones dropped,
        // which leaves five paths, a.jpg to e.jpg, while the passed "ignored.jpg" is not used.
        MyApplication.map.put("post", new LabeledValue(" a.jpg, ,b.jpg,c.jpg,d.jpg,e.jpg", 1, "t"));
        bindAndLayout(Collections.singletonList("ignored.jpg"), 3);

        // Show type 3 limits the grid to three cells. The last cell's badge counts the hidden
        // images: 5-3 gives "+2". Other cells hide their badge.
        assertEquals(3, columns());
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView badge = grid.getChildAt(2).findViewById(R.id.text_num_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("+2", badge.getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.text_num_tv).getVisibility());

        // Tapping the second cell opens the preview at position 1 with all five images, not just
        // the three shown, and the first path has lost its leading space.
        grid.getChildAt(1).performClick();
        Intent preview = nextStarted(activity);
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        ArrayList<LocalMedia> all = preview.getParcelableArrayListExtra("previewSelectList");
        assertEquals(5, all.size());
        assertEquals("a.jpg", all.get(0).getPath());
    }

    @Test
    public void fullGridShowsEveryImageWithEvenSpacingAddedOnce() throws Exception {
        List<String> images = Arrays.asList("1", "2", "3", "4", "5");
        bindAndLayout(images, 1);
        // Binding twice must not stack a second item decoration.
        bindAndLayout(images, 1);

        assertEquals(3, columns());
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getItemDecorationCount());
        // The decoration splits the spacing s across three columns. Child 4, the fifth item, sits
        // in the middle column, so it gets s/3 on the left and s-2s/3 on the right; with s=24 that
        // is 8 and 8. Being in the second row, it also gets s on top.
        int spacing = (int) activity.getResources().getDimension(R.dimen.dp_8);
        Rect middle = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(middle, grid.getChildAt(4), grid, new RecyclerView.State());
        assertEquals(spacing / 3, middle.left);
        assertEquals(spacing - 2 * spacing / 3, middle.right);
        assertEquals(spacing, middle.top);
    }

    @Test
    public void gridColumnsFollowTheImageCount() throws Exception {
        // For show type 2 the columns follow the count: 4 images give 2 columns, 1 gives 1 and 3
        // give 3.
        bindAndLayout(Arrays.asList("1", "2", "3", "4"), 2);
        assertEquals(2, columns());
        bindAndLayout(Collections.singletonList("1"), 2);
        assertEquals(1, columns());
        bindAndLayout(Arrays.asList("1", "2", "3"), 2);
        assertEquals(3, columns());
    }

    @Test
    public void nothingToShowHidesTheGrid() {
        // With no cached entry and null lists, the call returns false and hides the grid.
        assertFalse(ImageGridHelper.bindCachedImages("post", activity, grid, null, null, 0, 0, 3));
        assertEquals(View.GONE, grid.getVisibility());
    }
}
