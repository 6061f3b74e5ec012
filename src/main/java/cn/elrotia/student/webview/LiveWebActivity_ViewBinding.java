/*
 * Fills LiveWebActivity's web view, progress bar and title layout fields by id, and wires the back
 * image to onClickBack. The one-argument constructor searches the window's decor view. Each lookup
 * fails if its id is missing or its view has the wrong type. unbind clears the fields and the
 * click listener, and it works only once.
 */
package cn.elrotia.student.webview;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class LiveWebActivity_ViewBinding implements Unbinder {
  private LiveWebActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View backImgView;

  @UiThread
  public LiveWebActivity_ViewBinding(LiveWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveWebActivity_ViewBinding(final LiveWebActivity target, View source) {
    this.target = target;

    View view;
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.course_live_title, "field 'constraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backImgView = view;
    // The debouncing listener drops a second click that comes in too soon after the first, so
    // onClickBack runs once per quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveWebActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
    target.mProgressBar = null;
    target.constraintLayout = null;

    // Removing the listener drops its reference to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
