// Stand-in for com.contrarywind.view.WheelView of Android-PickerView (Bigkoo/contrarywind), which
// no registry serves. A small working wheel: it draws the selected item between two lines with its
// neighbours above and below, a vertical drag moves the selection one item per row height, and it
// keeps only the members the app calls (adapter, current item, cyclic, text size, line spacing).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    /**
     * Five rows are always drawn; the library shows eleven by default and lets
     * setItemsVisibleCount change that.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int selectedItem;
    private boolean isLoop = true;
    private float textSize;
    private float lineSpacingMultiplier = 1.6f;
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getResources().getDisplayMetrics().density * 16;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public final void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = getResources().getDisplayMetrics().density * size;
            requestLayout();
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Any non-zero value is kept as given, whereas the library clamps the multiplier to
        // between 1.0 and 4.0.
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        selectedItem = 0;
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public final void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        invalidate();
    }

    /**
     * As in the library, a position outside the list is clamped to the first or last item.
     */
    public final int getCurrentItem() {
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getItemsCount();
        if (isLoop && count > 0) {
            return ((selectedItem % count) + count) % count;
        }
        return Math.max(0, Math.min(selectedItem, count - 1));
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A drag moves the selection one item per full row height and stops with the finger:
            // there is no fling, no animated settling onto a row and no selection listener, unlike
            // the library.
            int steps = (int) ((downY - event.getY()) / itemHeight());
            if (steps != 0) {
                downY -= steps * itemHeight();
                setCurrentItem(getCurrentItem() + steps);
                setCurrentItem(getCurrentItem());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = itemHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paint);
        paint.setTextSize(textSize);
        int current = getCurrentItem();
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = current + offset;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * itemHeight() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y, paint);
        }
    }
}
