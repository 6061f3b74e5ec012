/*
 * Spreads a fixed gap across grid columns by giving each cell a share of the spacing on its left
 * and right, with top and bottom gaps set by its row and by includeEdge.
 */
package cn.elrotia.student.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int span = this.spanCount;
        int column = childAdapterPosition % span;
        int space = this.spacing;
        if (this.includeEdge) {
            rect.left = space - ((column * space) / span);
            rect.right = ((column + 1) * space) / span;
            if (childAdapterPosition < span) {
                rect.top = space;
            }
            rect.bottom = space;
            return;
        }

        // Without edges, a column's right plus the next column's left always sum to spacing. With
        // 3 columns and spacing 24, the columns get left/right of 0/16, 8/8 and 16/0.
        rect.left = (column * space) / span;
        rect.right = space - ((column + 1) * space) / span;
        if (childAdapterPosition >= span) {
            rect.top = space;
        }
    }
}
