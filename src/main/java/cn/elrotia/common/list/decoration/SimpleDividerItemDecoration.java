/*
 * Draws dividers over the list between pairs of neighbouring children. The leading drawable's
 * intrinsic height sets a line along each item's bottom edge, and the trailing drawable's
 * intrinsic width sets a line along its right edge; a size of zero turns that line off. Without
 * isLastHidden, items are pushed apart to make room for the lines. With it, no room is reserved
 * and each line is drawn inside the item's own bottom or right edge. onDrawOver skips a pair that
 * are not adjacent, not both visible, or at different elevations, and it fades each line by the
 * average alpha of the pair.
 */
package cn.elrotia.common.list.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable trailingDivider;
    private final int dividerWidth;
    private final boolean isLastHidden;

    public static SimpleDividerItemDecoration create(final Context context) {
        return new SimpleDividerItemDecoration(context);
    }

    public SimpleDividerItemDecoration(Context context) {
        this(context, false);
    }

    public SimpleDividerItemDecoration(Context context, boolean isLastHidden) {
        // This uses the library's line_divider drawable as the leading (bottom) divider only.
        this(context, R.drawable.line_divider, isLastHidden);
    }

    public SimpleDividerItemDecoration(Context context, @DrawableRes int resId, boolean isLastHidden) {
        this(ContextCompat.getDrawable(context, resId), isLastHidden);
    }

    public SimpleDividerItemDecoration(Drawable drawable) {
        this(drawable, false);
    }

    public SimpleDividerItemDecoration(@Nullable Drawable drawable, boolean isLastHidden) {
        this(drawable, null, isLastHidden);
    }

    public SimpleDividerItemDecoration(@Nullable Drawable leadingDivider, @Nullable Drawable trailingDivider, boolean isLastHidden) {
        this.leadingDivider = leadingDivider;
        this.trailingDivider = trailingDivider;
        // A null drawable gives a size of 0, and the dividerHeight and dividerWidth checks in
        // onDrawOver then keep that drawable from being used.
        this.dividerHeight = leadingDivider != null ? leadingDivider.getIntrinsicHeight() : 0;
        this.dividerWidth = trailingDivider != null ? trailingDivider.getIntrinsicWidth() : 0;
        this.isLastHidden = isLastHidden;
    }


    public SimpleDividerItemDecoration(Context context, int color) {
        // This uses the library's line_divider recoloured with the given colour.
        this(context,ContextCompat.getDrawable(context, R.drawable.line_divider), null, color, false);
    }


    public SimpleDividerItemDecoration(Context context,@Nullable  Drawable drawable, @Nullable Drawable trailingDivider, int color, boolean isLastHidden) {
        if(drawable != null){
            // Mutating gives this decoration its own drawable state, so the colour change does not
            // affect other users of the same resource. The cast requires the drawable to be a
            // GradientDrawable.
            drawable = drawable.mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(color);
        }
        leadingDivider = drawable;
        this.trailingDivider = trailingDivider;
        this.dividerHeight = leadingDivider != null ? leadingDivider.getIntrinsicHeight() : 0;
        this.dividerWidth = trailingDivider != null ? trailingDivider.getIntrinsicWidth() : 0;
        this.isLastHidden = isLastHidden;
    }


    /**
     * The leading divider is drawn along the bottom edge; dividerHeight is its intrinsic height,
     * or 0 when it is absent.
     */
    private final Drawable leadingDivider;
    private final int dividerHeight;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With isLastHidden, no space is reserved at all, even for the last item.
        if (isLastHidden) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        if (childCount == 0) {
            return;
        }

        // This is the largest gap at which a pair still counts as adjacent. With a reserved
        // divider 2 high, a child bottom of 100 and a next top of 102 differ by 2, which is under
        // the limit of 3, so the line is drawn. An item animating 50 pixels away is skipped.
        final float heightOffsetLimit = isLastHidden ? 1.0f : dividerHeight + 1.0f;
        final float widthOffsetLimit = isLastHidden ? 1.0f : dividerWidth + 1.0f;

        // Only consecutive child pairs are checked, so the last child never gets a divider after
        // it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final View next = parent.getChildAt(i + 1);

            if (child.getVisibility() != View.VISIBLE || next.getVisibility() != View.VISIBLE) {
                continue;
            }

            final float heightOffset = child.getBottom() + child.getTranslationY();
            final float nextHeightOffset = next.getTop() + next.getTranslationY();
            final float widthOffset = child.getRight() + child.getTranslationX();
            final float nextWidthOffset = next.getLeft() + next.getTranslationX();

            // A line is drawn if either axis finds the two children touching.
            final boolean dividerDraw = (dividerHeight != 0 && Math.abs(nextHeightOffset - heightOffset) < heightOffsetLimit)
                    || (dividerWidth != 0 && Math.abs(nextWidthOffset - widthOffset) < widthOffsetLimit);

            if (!dividerDraw) {
                continue;
            }

            final float elevation = ViewCompat.getTranslationZ(child) + ViewCompat.getElevation(child);
            final float nextElevation = ViewCompat.getTranslationZ(next) + ViewCompat.getElevation(next);
            final float elevationOffset = nextElevation - elevation;

            // A pair whose elevations differ by 1 or more, such as a raised item, gets no line.
            if (Math.abs(elevationOffset) < 1.0f) {
                final float alpha = child.getAlpha();
                final float nextAlpha = next.getAlpha();

                final int tX = (int) (child.getTranslationX() + 0.5f);
                final int tY = (int) (child.getTranslationY() + 0.5f);

                if (dividerHeight != 0) {
                    final int left = child.getLeft();
                    final int right = child.getRight();
                    final int top = child.getBottom()
                            - (isLastHidden ? dividerHeight : 0);
                    final int bottom = top + dividerHeight;
                    // Multiplying the sum of the two alphas by 127.5 gives their average scaled to
                    // 0–255; for example, alphas 1 and 0.5 give 191.
                    leadingDivider.setAlpha((int) ((alpha + nextAlpha) * 127.5f + 0.5f));
                    leadingDivider.setBounds(left + tX, top + tY, right + tX, bottom + tY);
                    leadingDivider.draw(c);
                }

                if (dividerWidth != 0) {
                    // Despite the names, the line spans from right to left, the child's right edge
                    // outward by dividerWidth. With isLastHidden, it is first moved inward by
                    // dividerWidth.
                    final int right = child.getRight()
                            - (isLastHidden ? dividerWidth : 0);
                    final int left = right + dividerWidth;
                    final int top = child.getTop();
                    final int bottom = child.getBottom();
                    trailingDivider.setAlpha((int) ((alpha + nextAlpha) * 127.5f + 0.5f));
                    trailingDivider.setBounds(right + tX, top + tY, left + tX, bottom + tY);
                    trailingDivider.draw(c);
                }
            }
        }
    }
}
