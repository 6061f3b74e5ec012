/*
 * Connects UserInfoActivity to its layout. It looks up the seven CommonArrowItem rows, assigns
 * them to the activity's fields and attaches click listeners. Six rows call viewClick and the
 * user_sex row calls onClickUpdateSex. Each view is also kept in a field of its own so that unbind
 * can remove its listener and clear the activity's references.
 */
package cn.elrotia.student.user;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;
import cn.elrotia.student.widget.CommonArrowItem;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; a second unbind call throws because of this.
     */
    private UserInfoActivity target;

    private View nameView;
    private View postgraduateYearView;
    private View areaView;
    private View collegeView;
    private View subjectView;
    private View modifyPwdView;
    private View userSexView;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Searches the window's decor view, so the activity's content must already be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.name, "field 'mName' and method 'viewClick'");
        target.mName = Utils.castView(view, R.id.name, "field 'mName'", CommonArrowItem.class);
        nameView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
        // dialogs or pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.postgraduate_year, "field 'mPostgraduateYear' and method 'viewClick'");
        target.mPostgraduateYear = Utils.castView(view, R.id.postgraduate_year, "field 'mPostgraduateYear'", CommonArrowItem.class);
        postgraduateYearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.area, "field 'mArea' and method 'viewClick'");
        target.mArea = Utils.castView(view, R.id.area, "field 'mArea'", CommonArrowItem.class);
        areaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.college, "field 'mCollege' and method 'viewClick'");
        target.mCollege = Utils.castView(view, R.id.college, "field 'mCollege'", CommonArrowItem.class);
        collegeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.subject, "field 'mSubject' and method 'viewClick'");
        target.mSubject = Utils.castView(view, R.id.subject, "field 'mSubject'", CommonArrowItem.class);
        subjectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.modify_pwd, "field 'mModifyPwd' and method 'viewClick'");
        target.mModifyPwd = Utils.castView(view, R.id.modify_pwd, "field 'mModifyPwd'", CommonArrowItem.class);
        modifyPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // This row is the one bound to a different method than viewClick.
        view = Utils.findRequiredView(source, R.id.user_sex, "field 'mUserSex' and method 'onClickUpdateSex'");
        target.mUserSex = Utils.castView(view, R.id.user_sex, "field 'mUserSex'", CommonArrowItem.class);
        userSexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickUpdateSex();
            }
        });
    }

    /**
     * Subclasses that override this must call it. Clearing target first makes a repeated call
     * throw IllegalStateException instead of touching views that were already released.
     */
    @CallSuper
    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
        target.mPostgraduateYear = null;
        target.mArea = null;
        target.mCollege = null;
        target.mSubject = null;
        target.mModifyPwd = null;
        target.mUserSex = null;

        // Listeners are removed before the stored views are nulled, so the released views no
        // longer point back to the activity.
        nameView.setOnClickListener(null);
        nameView = null;
        postgraduateYearView.setOnClickListener(null);
        postgraduateYearView = null;
        areaView.setOnClickListener(null);
        areaView = null;
        collegeView.setOnClickListener(null);
        collegeView = null;
        subjectView.setOnClickListener(null);
        subjectView = null;
        modifyPwdView.setOnClickListener(null);
        modifyPwdView = null;
        userSexView.setOnClickListener(null);
        userSexView = null;
    }
}
