/*
 * Connects a ThirdPartyWebVIew to its layout. The constructor looks up the WebView, the progress
 * overlay, the title bar and the title text by id and assigns them to the activity's fields. It
 * also attaches a debounced click listener to back_img that calls onClickBack. unbind reverses
 * this once.
 */
package cn.elrotia.student.thirdParty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class ThirdPartyWebVIew_ViewBinding implements Unbinder {
  private ThirdPartyWebVIew target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View backImgView;

  @UiThread
  public ThirdPartyWebVIew_ViewBinding(ThirdPartyWebVIew target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdPartyWebVIew_ViewBinding(final ThirdPartyWebVIew target, View source) {
    this.target = target;

    View view;
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    target.progressBar_fl = Utils.findRequiredViewAsType(source, R.id.progressBar_fl, "field 'progressBar_fl'", FrameLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.course_live_title, "field 'constraintLayout'", ConstraintLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    // Each required lookup throws if its id is missing from source, so the layout must contain all
    // five views.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdPartyWebVIew target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind fails here instead
    // of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
    target.progressBar_fl = null;
    target.constraintLayout = null;
    target.title_tv = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
