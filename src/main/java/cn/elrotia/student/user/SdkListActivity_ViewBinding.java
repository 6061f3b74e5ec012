/*
 * Assigns SdkListActivity's title background field and routes debounced taps on the back image to
 * onClickBack. Only the back image view is kept, because its click listener is the one thing
 * unbind must detach. unbind throws on a second call and clears the activity's field.
 */
package cn.elrotia.student.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class SdkListActivity_ViewBinding implements Unbinder {
  private SdkListActivity target;

  private View backImgView;

  @UiThread
  public SdkListActivity_ViewBinding(SdkListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SdkListActivity_ViewBinding(final SdkListActivity target, View source) {
    this.target = target;

    View view;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'constraintLayout'", ConstraintLayout.class);
    // The back image gets no field assignment; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backImgView = view;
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
    SdkListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
