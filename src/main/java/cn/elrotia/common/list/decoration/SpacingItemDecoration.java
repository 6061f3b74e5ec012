/*
 * Adds vertical space so the outer edges get the full spacing and each gap between items gets two
 * halves. For example, with spacing 16, the first item gets 16 above and 8 below and a middle item
 * gets 8 on each side, so neighbours are 16 apart. An odd value loses a pixel in each gap, since
 * 15 / 2 is 7. Every item gets horizontalSpacing on its left and right.
 */
package cn.elrotia.common.list.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Simple implementation of {@link RecyclerView.ItemDecoration} which adds
 * spacing around view holders to which this ItemDecoration is added.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int horizontalSpacing;

    public SpacingItemDecoration(int spacing, int horizontalSpacing) {
        this.spacing = spacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The layout position is used, and the total comes from the adapter, so an adapter must be
        // attached. A list with a single item gets the full spacing both above and below.
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        final int total = parent.getAdapter().getItemCount();

        final int top = getTopSpacing(position);
        final int bottom = getBottomSpacing(position, total);

        outRect.set(horizontalSpacing, top, horizontalSpacing, bottom);
    }

    private int getBottomSpacing(int position, int total) {
        if (isLastItem(position, total)) {
            return spacing;
        } else {
            return spacing / 2;
        }
    }

    private int getTopSpacing(int position) {
        if (isFirstItem(position)) {
            return spacing;
        } else {
            return spacing / 2;
        }
    }

    private boolean isLastItem(int position, int total) {
        return position == total - 1;
    }

    private boolean isFirstItem(int position) {
        return position == 0;
    }
}
