/*
 * Binds MineActivity's back icon and name view, and hooks all three clicks to the activity's
 * handlers through debouncing listeners; unbind reverses all of this. Each lookup fails with an
 * error naming the field or method if its view id is missing from the layout. The view references
 * are kept in fields so that unbind can remove their listeners.
 */
package cn.elrotia.student.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class MineActivity_ViewBinding implements Unbinder {
    private MineActivity target;

    private View clickBackView;
    private View userNameView;
    private View settingView;

    @UiThread
    public MineActivity_ViewBinding(MineActivity activity) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MineActivity_ViewBinding(MineActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ic_back, "field 'mImageView' and method 'onClickBack'");
        target.mImageView = Utils.castView(view, R.id.ic_back, "field 'mImageView'", ImageView.class);
        clickBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });


        view = Utils.findRequiredView(source, R.id.home_top_mine_name, "field 'mUserName' and method 'onClickName'");
        target.mUserName = Utils.castView(view, R.id.home_top_mine_name, "field 'mUserName'", TextView.class);
        userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickName();
            }
        });

        // The settings view only carries a click handler; it is not stored on the activity.
        view = Utils.findRequiredView(source, R.id.setting, "method 'onClickSetting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        MineActivity target = this.target;
        // Throws on a second call. Otherwise it sets the activity fields to null and detaches each
        // listener, so the views no longer reference the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mUserName = null;

        clickBackView.setOnClickListener(null);
        clickBackView = null;

        userNameView.setOnClickListener(null);
        userNameView = null;

        settingView.setOnClickListener(null);
        settingView = null;
    }
}
