/*
 * Paints a nine-patch shadow under each child that has a visible, fully opaque background. The
 * shadow's bounds are the child's bounds widened by the nine-patch padding and shifted by the
 * child's translation, so the shadow follows moving items. No layout space is reserved, so shadows
 * spill into neighbouring items and the list padding. Because painting happens in onDraw, children
 * cover their own shadow except for the padding around them.
 */
package cn.elrotia.common.list.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ShadowItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect shadowPadding = new Rect();
    private final NinePatchDrawable shadow;
    private final boolean alwaysDraw;

    public ShadowItemDecoration(@NonNull NinePatchDrawable shadow) {
        this(shadow, true);
    }

    public ShadowItemDecoration(@NonNull NinePatchDrawable shadow, boolean alwaysDraw) {
        this.shadow = shadow;
        // The nine-patch padding is read once and treated as how far the shadow reaches past each
        // edge of the child.
        this.shadow.getPadding(shadowPadding);
        this.alwaysDraw = alwaysDraw;
    }

    /**
     * Hidden, gone and partly transparent children are skipped, as are children without a
     * background. With alwaysDraw off, a ColorDrawable background must also have non-zero alpha;
     * any other background type always qualifies.
     */
    private boolean shouldDrawShadow(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (view.getAlpha() != 1.0f) {
            return false;
        }

        final Drawable background = view.getBackground();
        if (background == null) {
            return false;
        }

        if (!alwaysDraw && background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getAlpha() != 0;
        }

        return true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // No space is reserved for the shadow.
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        if (childCount == 0) {
            return;
        }

        for (int index = 0; index < childCount; index++) {
            final View child = parent.getChildAt(index);

            if (!shouldDrawShadow(child)) {
                continue;
            }

            // Translation is rounded by adding 0.5 and truncating, so 3.6 becomes 4.
            int tX = (int) (child.getTranslationX() + 0.5f);
            int tY = (int) (child.getTranslationY() + 0.5f);

            // For example, a child whose left edge is 100 with a left shadow padding of 10 gets a
            // shadow starting at 90.
            final int left = child.getLeft() - shadowPadding.left;
            final int right = child.getRight() + shadowPadding.right;
            final int top = child.getTop() - shadowPadding.top;
            final int bottom = child.getBottom() + shadowPadding.bottom;

            shadow.setBounds(left + tX, top + tY, right + tX, bottom + tY);
            shadow.draw(c);
        }
    }
}
