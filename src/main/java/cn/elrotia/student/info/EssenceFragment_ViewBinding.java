/*
 * View binding for EssenceFragment: the constructor fills mRecyclerView, appErrorBody and
 * mRefreshLayout from the inflated view, and unbind sets them to null; onCreateView keeps the
 * resulting Unbinder.
 */
package cn.elrotia.student.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class EssenceFragment_ViewBinding implements Unbinder {
    private EssenceFragment target;

    @UiThread
    public EssenceFragment_ViewBinding(EssenceFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.article_topics_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssenceFragment target = this.target;
        // Unbinding twice throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.appErrorBody = null;
        target.mRefreshLayout = null;
    }
}
