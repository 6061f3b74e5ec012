/*
 * Base activity that wraps subclass content in a SlideQuitView, so a drag from the left edge can
 * dismiss the screen. onCreate calls initContent, which sets the layout, inflates getStubLayout
 * into the stub and then binds the slide view. The view's callbacks reach the activity below
 * through ActivityStack.getPreviousActivity and, when that activity is also a
 * SlideQuitBaseActivity, move, restore or collapse its view in step with the drag. onPause turns
 * quit mode off and onResume turns it back on, unless setSlideQuitEnabled(false) was called.
 */
package cn.elrotia.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

import cn.elrotia.common.R;

public abstract class SlideQuitBaseActivity extends BaseActivity {

    private SlideQuitView slideQuitView;
    private boolean slideQuitEnabled = true;

    @LayoutRes
    protected int getContentLayout() {
        return R.layout.base_slide_quit_content;
    }

    /**
     * A value of 0 or less leaves the stub uninflated; subclasses return their own layout id here.
     */
    protected int getStubLayout() {
        return 0;
    }

    /**
     * Disabling reaches the view at once, while enabling only records the flag, which the view
     * picks up in onResume.
     */
    protected void setSlideQuitEnabled(boolean enableSlideQuit) {
        slideQuitEnabled = enableSlideQuit;
        if(slideQuitView != null && !enableSlideQuit) {
            slideQuitView.setSlideQuit(false);
        }
    }

    @androidx.annotation.CallSuper
    protected void initContent() {
        setContentView(getContentLayout());

        ViewStub contentStub = findViewById(R.id.base_slide_quit_content_stub);
        if (contentStub != null && getStubLayout() > 0) {
            contentStub.setLayoutResource(getStubLayout());
            contentStub.inflate();
        }

        // Must follow setContentView, because bindSlideQuitView looks the view up in the layout
        // just set.
        bindSlideQuitView();
    }

    @androidx.annotation.CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    @androidx.annotation.CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @androidx.annotation.CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        // Puts this view back in full position and keeps quit mode off until onResume.
        if(slideQuitView != null) {
            slideQuitView.openContent();
            slideQuitView.setSlideQuit(false);
        }
    }

    @androidx.annotation.CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        if(slideQuitView != null && slideQuitEnabled) {
            slideQuitView.setSlideQuit(true);
        }
    }

    private void moveSlide(int dx) {
        slideQuitView.slideBy(dx);
    }

    private void openSlide() {
        slideQuitView.openContent();
    }

    private void collapseSlide() {
        slideQuitView.collapseContent();
    }

    private void bindSlideQuitView() {
        View externalView = findViewById(R.id.base_slide_quit_view);
        // If the layout has no SlideQuitView with this id, slideQuitView stays null and the
        // lifecycle methods skip it.
        if(!(externalView instanceof SlideQuitView)) {
            return;
        }

        slideQuitView = (SlideQuitView) externalView;
        slideQuitView.setMovingListener(new ViewStateCallback() {
            @Override
            public void onStateChanged(int dx) {
                Activity parentActivity = ActivityStack.getPreviousActivity();
                if(parentActivity instanceof SlideQuitBaseActivity) {
                    ((SlideQuitBaseActivity)parentActivity).moveSlide(dx);
                }
            }

            @Override
            public void onShown() {
                Activity parentActivity = ActivityStack.getPreviousActivity();
                if(parentActivity instanceof SlideQuitBaseActivity) {
                    ((SlideQuitBaseActivity) parentActivity).openSlide();
                }
                // The screen below is restored before this one finishes with no enter animation
                // and translucent_exit as its exit.
                SlideQuitBaseActivity.this.finish();
                overridePendingTransition(0, R.anim.translucent_exit);
            }

            @Override
            public void onHidden() {
                Activity parentActivity = ActivityStack.getPreviousActivity();
                if(parentActivity instanceof SlideQuitBaseActivity) {
                    ((SlideQuitBaseActivity) parentActivity).collapseSlide();
                }
            }
        });
    }
}
