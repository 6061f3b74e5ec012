/*
 * Moves changed items sideways with a three-second slide of their X position, and finishes every
 * removal, addition and change at once without animating it. Each move gets an animator that sits
 * in pendingAnimations until RecyclerView calls runPendingAnimations, which starts it and moves it
 * into activeAnimations. A per-holder listener reports the move finished and drops the holder from
 * activeAnimations when the animator ends or is cancelled. isRunning depends only on
 * activeAnimations, so a move counts as running only after it has been started. endAnimation and
 * endAnimations cut moves short from either map.
 */
package cn.elrotia.common.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TranslateItemAnimator extends SimpleItemAnimator {

    private static final boolean DEBUG = false;

    /**
     * Moves built by animateMove but not yet started, keyed by holder; at most one per holder, so
     * a later move for the same holder replaces the earlier one.
     */
    private final Map<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> pendingAnimations = new HashMap<>();
    /**
     * Moves that have been started and not yet ended or cancelled; the listener and
     * endAnimation(s) remove entries.
     */
    private final Map<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> activeAnimations = new HashMap<>();


    public TranslateItemAnimator() {

    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Removals are not animated; report them as finished right away.
        dispatchRemoveFinished(holder);
        return false;
    }


    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        // A change that keeps the same holder is reported once, as the old item; otherwise each
        // non-null holder is reported, the old one with true and the new one with false.
        if (oldHolder != null && oldHolder == newHolder) {
            dispatchChangeFinished(oldHolder, true);
        } else {
            if (oldHolder != null) {
                dispatchChangeFinished(oldHolder, true);
            }
            if (newHolder != null) {
                dispatchChangeFinished(newHolder, false);
            }
        }
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View itemView = holder.itemView;
        // The view jumps back to its start X before the slide; fromY and toY are not used, so any
        // vertical change is not animated.
        itemView.setX(fromX);
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(itemView)
                .x(toX)
                .setDuration(3000L)
                .setListener(new AnimationCleanupListener(holder));

        pendingAnimations.put(holder, animation);
        // Returning true tells RecyclerView a pending animation exists, so it will call
        // runPendingAnimations.
        return true;
    }


    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Additions are not animated; report them as finished right away.
        dispatchAddFinished(holder);
        return false;
    }




    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        // A move still queued is dropped unstarted: the view takes its end place and the move is
        // reported finished here, as its listener would when cancelled.
        ViewPropertyAnimatorCompat pending = pendingAnimations.remove(item);
        if (pending != null) {
            pending.setListener(null).cancel();
            item.itemView.setTranslationX(0);
            dispatchMoveFinished(item);
        }
        // Cancelling fires the listener, and the holder is removed again here so it leaves the
        // active map whatever the listener did.
        ViewPropertyAnimatorCompat animation = activeAnimations.get(item);
        if (animation != null) {
            animation.cancel();
            activeAnimations.remove(item);
        }
    }

    @Override
    public void endAnimations() {
        // The keys are copied because endAnimation removes from pendingAnimations, and removing
        // while iterating the live key set would throw ConcurrentModificationException.
        for (RecyclerView.ViewHolder item : new ArrayList<>(pendingAnimations.keySet())) {
            endAnimation(item);
        }
        // The map is copied because cancel runs the listener, which removes entries from
        // activeAnimations during the loop.
        for (Map.Entry<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> entry : new HashMap<>(activeAnimations).entrySet()) {
            entry.getValue().cancel();
        }
        activeAnimations.clear();
    }

    @Override
    public boolean isRunning() {
        return activeAnimations.size() != 0;
    }


    @Override
    public void runPendingAnimations() {
        for (Map.Entry<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> entry : pendingAnimations.entrySet()) {
            final RecyclerView.ViewHolder item = entry.getKey();
            ViewPropertyAnimatorCompat viewToAnimation = entry.getValue();
            viewToAnimation.start();
            activeAnimations.put(item, viewToAnimation);
        }
        // Cleared after the loop rather than during it, so the entry set is never changed while it
        // is being iterated.
        pendingAnimations.clear();
    }

    /**
     * Bound to one holder so the moves of several holders finish and clean up independently.
     */
    private class AnimationCleanupListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder holder;

        AnimationCleanupListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        /**
         * Both cancel and end report the move finished and drop the holder, so either path leaves
         * isRunning consistent. A cancelled move puts the view at its end place.
         */
        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationX(0);
            dispatchMoveFinished(holder);
            activeAnimations.remove(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            dispatchMoveFinished(holder);
            activeAnimations.remove(holder);
        }
    }
}
