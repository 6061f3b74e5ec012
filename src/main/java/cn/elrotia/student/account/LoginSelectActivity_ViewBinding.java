/*
 * Connects LoginSelectActivity's annotated fields and handler methods to views in its layout. The
 * constructor looks up each required view, stores it in the matching field of the target, and
 * attaches listeners that call the target's methods. It also keeps its own references to the views
 * it listens on, so that unbind can detach them. unbind clears the target's fields and the
 * listeners, and it may run only once; a second call throws IllegalStateException.
 */
package cn.elrotia.student.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class LoginSelectActivity_ViewBinding implements Unbinder {
    private LoginSelectActivity target;

    @UiThread
    public LoginSelectActivity_ViewBinding(LoginSelectActivity target) {
        // Uses the window's decor view as the root of the lookup, so it has to run after the
        // activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    private View loginPhoneView;
    @UiThread
    public LoginSelectActivity_ViewBinding(final LoginSelectActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.login_phone, "field 'loginPhone' and method 'onClickVew'");
        target.loginPhone = Utils.castView(view, R.id.login_phone, "field 'loginPhone'", TextView.class);
        loginPhoneView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
        // click has finished posting, across all views bound this way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVew(p0);
            }
        });
        View view1;
        view1 = Utils.findRequiredView(source, R.id.login_agreement_1, "field 'loginAgreement1' and method 'onClickVew'");
        target.loginAgreement1 = Utils.castView(view1, R.id.login_agreement_1, "field 'loginAgreement1'", TextView.class);
        agreement1View = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVew(p0);
            }
        });
        View view2;
        view2 = Utils.findRequiredView(source, R.id.login_agreement_2, "field 'loginAgreement2' and method 'onClickVew'");
        target.loginAgreement2 = Utils.castView(view2, R.id.login_agreement_2, "field 'loginAgreement2'", TextView.class);
        agreement2View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVew(p0);
            }
        });

        target.mLoginShowAgreement = Utils.findRequiredViewAsType(source, R.id.login_show_agreement, "field 'mLoginShowAgreement'", TextView.class);
        // The checkbox gets a checked-change listener, not a click listener, so it fires on any
        // state change, including calls to setChecked from code.
        View view3 = Utils.findRequiredView(source, R.id.login_agreement_check, "field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
        target.mLoginAgreementCheck = Utils.castView(view3, R.id.login_agreement_check, "field 'mLoginAgreementCheck'", CheckBox.class);
        agreementCheckView = view3;
        ((CompoundButton) view3).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override//参数p1:判断是选中状态还是未选中状态
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // castParam converts the CompoundButton to AppCompatCheckBox to match the
                // handler's signature, and fails if the view is of another type.
                target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, AppCompatCheckBox.class), p1);
            }
        });
        // The row around the checkbox has no field; the local variable view is reused, and only a
        // click handler is attached.
        view = Utils.findRequiredView(source, R.id.login_agreement_check_body, "method 'onClickCheck'");
        checkBodyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCheck();
            }
        });
    }

    private View agreementCheckView;
    private View checkBodyView;
    private View agreement1View;
    private View agreement2View;

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local variable and the field is nulled before anything else,
        // so a second unbind hits the guard above.
        LoginSelectActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.loginPhone = null;
        target.loginAgreement1 = null;
        target.loginAgreement2 = null;
        target.mLoginShowAgreement = null;
        target.mLoginAgreementCheck = null;

        // Removing the listeners breaks the references from the views back to the activity held by
        // the anonymous listener classes.
        loginPhoneView.setOnClickListener(null);
        loginPhoneView = null;
        agreement1View.setOnClickListener(null);
        agreement1View = null;
        agreement2View.setOnClickListener(null);
        agreement2View = null;
        ((CompoundButton) agreementCheckView).setOnCheckedChangeListener(null);
        agreementCheckView = null;
        checkBodyView.setOnClickListener(null);
        checkBodyView = null;
    }
}
