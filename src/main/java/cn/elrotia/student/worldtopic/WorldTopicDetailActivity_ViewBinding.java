/*
 * Binds the activity's four view fields to views found by id in a source view and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the source, so it
 * must run after the content view is set. Each lookup uses the quoted field description in its
 * error when a view is missing or has the wrong type.
 */
package cn.elrotia.student.worldtopic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class WorldTopicDetailActivity_ViewBinding implements Unbinder {
  private WorldTopicDetailActivity target;

  @UiThread
  public WorldTopicDetailActivity_ViewBinding(WorldTopicDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorldTopicDetailActivity_ViewBinding(WorldTopicDetailActivity target, View source) {
    this.target = target;

    target.excerpt = Utils.findRequiredViewAsType(source, R.id.excerpt, "field 'excerpt'", TextView.class);
    target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.labelRecycler = Utils.findRequiredViewAsType(source, R.id.label_recycler, "field 'labelRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorldTopicDetailActivity target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.excerpt = null;
    target.coverImg = null;
    target.title = null;
    target.labelRecycler = null;
  }
}
