/*
 * Draws a line from the theme's list divider drawable after each item and reserves matching room
 * for it. Any orientation other than LinearLayout.HORIZONTAL is treated as vertical. For a
 * horizontal list, each item gets space on its right and a vertical line is drawn there. For a
 * vertical list, each item gets space below it and a horizontal line is drawn there, spanning the
 * parent's width inside its padding.
 */
package cn.elrotia.common.list.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Uses the theme's android:listDivider. Orientation chooses which offset is reserved and which dividers are drawn.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private final Drawable divider;
    private final int orientation;

    public ListDividerItemDecoration(Context context, int orientation) {
        // Only the drawable is kept; the TypedArray is recycled right after it is read.
        TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
        this.orientation = orientation;
    }

    /**
     * Each line starts just below the child's bottom margin. For example, a child whose bottom is
     * 200 with margin 8 and a divider 2 high gets a line from 208 to 210. Child translation is not
     * applied, so the lines do not follow animated items.
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * This is the vertical counterpart: each line starts after the child's right margin, is the
     * divider's intrinsic width wide and runs the parent's padded height.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item, including the last, gets the offset, so a line also follows the final item.
        if (orientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the pass matching the reserved offset runs.
        if (orientation == LinearLayout.HORIZONTAL) {
            // A horizontal list places items side by side, so its dividers are vertical lines in
            // the right-hand gaps.
            drawVerticalDividers(canvas, parent);
        } else {
            drawHorizontalDividers(canvas, parent);
        }
    }
}
