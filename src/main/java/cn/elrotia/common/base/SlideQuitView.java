/*
 * A LinearLayout that lets its first child be dragged right from the left edge through
 * ViewDragHelper and reports the drag to a ViewStateCallback. onLayout records the child's start
 * point and width-based thresholds once. An edge drag captures that child,
 * clampViewPositionHorizontal limits where it may go, and on release the view either calls onShown
 * (past a third of the width) or settles back and calls onHidden. slideBy, openContent and
 * collapseContent move this view itself rather than the child; SlideQuitBaseActivity calls them on
 * the screen underneath. A shadow drawn just left of the child follows contentLeft.
 */
package cn.elrotia.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import cn.elrotia.common.R;

public class SlideQuitView extends LinearLayout {
    private androidx.customview.widget.ViewDragHelper dragHelper;
    private View slideContent;
    private final Point originPoint = new Point();

    private boolean slideQuitEnabled = false;
    private boolean dragAllowed = false;
    private boolean contentOpened = false;
    // distance to trigger slide quit
    private int quitThreshold = 0;
    /**
     * A quarter of the width, the distance collapseContent shifts this view to the left.
     */
    private int collapsedOffset = 0;
    private int fullWidth = 0;

    /**
     * Left edge of the dragged child, updated during edge drags and used as the right edge of the
     * shadow.
     */
    private int contentLeft;
    /**
     * Last accepted left of the child, compared with quitThreshold on release.
     */
    private int dragPosition;
    private int dragState;
    private ViewStateCallback movingListener;

    private Drawable shadowDrawable;

    private static final int SHADOW_WIDTH = 50;
    private static final int DRAG_DIVISOR = 2;
    private static final int POSITION_TOLERANCE = 10;

    public SlideQuitView(Context context) {
        super(context);
        initView(context);
    }

    public SlideQuitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideQuitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Draws SHADOW_WIDTH pixels of shadow ending at contentLeft across the full height; at
     * contentLeft 0 it lies just outside the view.
     */
    private void drawShadow(Canvas canvas) {
        canvas.save();
        Drawable shadow = shadowDrawable;
        shadow.setBounds(contentLeft - SHADOW_WIDTH, 0, contentLeft, getHeight());
        shadow.draw(canvas);
        canvas.restore();
    }

    private void initView(Context context) {
        // A sensitivity of 1.0 keeps the helper's normal touch slop.
        dragHelper = androidx.customview.widget.ViewDragHelper.create(this, 1.f, new DragCallback());
        // track drags from the left edge
        dragHelper.setEdgeTrackingEnabled(androidx.customview.widget.ViewDragHelper.EDGE_LEFT);

        shadowDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.slide_left_shadow);
    }

    /**
     * Drives the settle animation: each frame advances it and schedules another frame until
     * continueSettling reports it done.
     */
    @Override
    public void computeScroll() {
        if(dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    /**
     * Moves this view by half of dx. While contentOpened is false, a positive dx first snaps the
     * view to -collapsedOffset, then it moves right until x is within 10 px of 0, where it snaps
     * to full bounds and returns without invalidate. Example: width 1080, first dx 20: left
     * becomes -270, which is outside the tolerance, so it shifts by 10 to -260.
     */
    public void slideBy(int dx) {
        if (dx < 0) {
            offsetLeftAndRight(dx / DRAG_DIVISOR);
        } else if (dx > 0) {
            if(!contentOpened) {
                setLeft(-collapsedOffset);
                contentOpened = !contentOpened;
            }
            int x = (int) getX();
            if (x >= -POSITION_TOLERANCE && x <= POSITION_TOLERANCE) {
                dragAllowed = false;
                setLeft(0);
                setRight(fullWidth);
                return;
            } else {
                offsetLeftAndRight(dx / DRAG_DIVISOR);
            }
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * The child and the sizes are taken only on the first layout, and later size changes leave
     * them as they are. Example: a width of 1080 gives quitThreshold 360 and collapsedOffset 270.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(slideContent == null) {
            slideContent = getChildAt(0);
            originPoint.x = (int) slideContent.getX();
            originPoint.y = (int) slideContent.getY();
            quitThreshold = getWidth()/3;
            collapsedOffset = getWidth()/4;
            fullWidth = getWidth();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void openContent() {
        contentOpened = false;
        setLeft(0);
        setRight(fullWidth);
    }

    /**
     * Resets contentOpened so that the next positive slideBy starts again from -collapsedOffset.
     */
    public void collapseContent() {
        contentOpened = false;
        setLeft(-collapsedOffset);
    }

    public void setMovingListener(ViewStateCallback listener) {
        movingListener = listener;
    }

    public void setSlideQuit(boolean enableSlideQuit) {
        slideQuitEnabled = enableSlideQuit;
    }

    private class DragCallback extends androidx.customview.widget.ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
            // onViewPositionChanged and onViewReleased act only when this equals 1.
            dragState = edgeFlags;
            dragHelper.captureChildView(slideContent, pointerId);
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        /**
         * In quit mode the child can't go left of 0. With quit mode off, left is accepted only
         * while dragAllowed is true; otherwise the child stays at 0 and dragPosition keeps its
         * last value.
         */
        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if(slideQuitEnabled) {
                if (left < 0) {left = 0;}
                dragPosition = left;
                return left;
            } else {
                if(dragAllowed) {
                    dragPosition = left;
                    return left;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // only drags started from the left edge
            if(dragState == 1) {
                contentLeft = left;
                if(movingListener != null && slideQuitEnabled) {
                    // SlideQuitBaseActivity passes this dx on to the screen below through its
                    // slideBy.
                    movingListener.onStateChanged(dx);
                }
                invalidate();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if(dragState == 1) {
                if (slideQuitEnabled) {
                    // Example: width 1080 and release at 400 passes 360, so onShown lets the
                    // activity finish. Otherwise dragHelper.settleCapturedViewAt gets originPoint and onHidden lets
                    // the screen below collapse back.
                    if (dragPosition > quitThreshold) {
                        if (movingListener != null) {
                            movingListener.onShown();
                        }
                    } else {
                        dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                        if (movingListener != null) {
                            movingListener.onHidden();
                        }
                    }
                } else {
                    // Without quit mode the child just settles back, and no callback is made.
                    dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                }
                invalidate();
            }
        }
    }
}
