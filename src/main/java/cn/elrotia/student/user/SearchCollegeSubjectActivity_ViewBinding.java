/*
 * Connects a SearchCollegeSubjectActivity's views to its fields and sends their events to its
 * methods, then undoes that later. The two-argument constructor finds each required view under the
 * given root. It assigns the layout, list, text field and delete icon to the activity, and
 * attaches editor-action, text-change and click listeners that call back into it. It keeps the
 * views it listens to and the text watcher in its own fields, so unbind can detach exactly those
 * listeners and clear the activity's fields. unbind works once; a second call throws.
 */
package cn.elrotia.student.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class SearchCollegeSubjectActivity_ViewBinding implements Unbinder {
  private SearchCollegeSubjectActivity target;

  private View cancelView;

  private View contentView;

  private TextWatcher contentTextWatcher;

  private View deleteView;

  @UiThread
  public SearchCollegeSubjectActivity_ViewBinding(SearchCollegeSubjectActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content has to be in
    // place before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCollegeSubjectActivity_ViewBinding(final SearchCollegeSubjectActivity target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, this throws an exception naming the field
    // instead of leaving it null.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.ConstraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.content, "field 'mContent', method 'editListener', and method 'textChange'");
    target.mContent = Utils.castView(view, R.id.content, "field 'mContent'", EditText.class);
    // Kept so unbind can remove both the editor listener and the watcher from this same view.
    contentView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The activity's return value tells the text view whether the editor action was handled.
        return target.editListener(textView, actionId, event);
      }
    });
    // Held in a field because removeTextChangedListener needs the same watcher instance that was
    // added.
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback forwards, and it passes none of the change details, so textChange
        // must read the field itself if it needs the text.
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'delete'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
    deleteView = view;
    // The debouncing listener drops a tap that comes while another debounced click is still
    // pending, so fast repeated taps call delete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    // Cancel is a click target only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCollegeSubjectActivity target = this.target;
    // Stops a second unbind, which would otherwise dereference the view fields that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so any later call hits the guard above.
    this.target = null;

    target.mConstraintLayout = null;
    target.mRecyclerView = null;
    target.mContent = null;
    target.mDelete = null;

    ((TextView) contentView).setOnEditorActionListener(null);
    ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
    // Dropped only after the watcher has been removed from the text view, because removal needs
    // this exact instance.
    contentTextWatcher = null;
    contentView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
