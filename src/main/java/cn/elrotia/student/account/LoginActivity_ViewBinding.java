/*
 * Connects LoginActivity's annotated fields and handlers to the views inflated from its layout,
 * and undoes that in unbind. The constructor looks up each view by id, stores it on the activity
 * and attaches a listener that forwards clicks or checked changes to the matching activity method.
 * Views that carry a listener are also kept in fields here so unbind can detach the listeners.
 * unbind clears every field and listener, then lets the base binding clear its own, and fails if
 * it is called a second time.
 */
package cn.elrotia.student.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.student.R;

public class LoginActivity_ViewBinding extends LoginBaseActivity_ViewBinding {
    /**
     * The bound activity, held until unbind; its null state marks the bindings as cleared.
     */
    private LoginActivity target2;

    /**
     * Views whose listeners must be removed in unbind, one for each view that got a listener.
     */
    private View deletePhoneView;
    private View deleteView;
    private View eyeView;
    private View loginView;
    private View forgetPwdView;
    private View smsLoginView;
    private View agreementCheckView;
    private View agreementLink1View;
    private View agreementLink2View;
    private View agreementBodyView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no explicit root, views are searched for under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        // The base binding runs first so that fields from the base class are bound before this
        // class uses the same root.
        super(target, source);

        this.target2 = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type, so
        // a layout change fails at bind time rather than later.
        target.mPhoneTitle = Utils.findRequiredViewAsType(source, R.id.phone_title, "field 'mPhoneTitle'", TextView.class);
        target.mPwdTitle = Utils.findRequiredViewAsType(source, R.id.pwd_title, "field 'mPwdTitle'", TextView.class);

        View view;
        // The description string is only used in the exception message when the view is not found.
        view = Utils.findRequiredView(source, R.id.delete_phone, "field 'deletePhone' and method 'viewClick'");
        target.deletePhone = Utils.castView(view, R.id.delete_phone, "field 'deletePhone'", ImageView.class);
        deletePhoneView = view;
        // DebouncingOnClickListener drops a rapid second click, so a double tap cannot start two
        // actions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'viewClick'");
        target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        // The eye icon forwards to onClickEye instead of the shared viewClick.
        view = Utils.findRequiredView(source, R.id.eye_select, "field 'eyeSelect' and method 'onClickEye'");
        target.eyeSelect = Utils.castView(view, R.id.eye_select, "field 'eyeSelect'", ImageView.class);
        eyeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEye();
            }
        });

        view = Utils.findRequiredView(source, R.id.login, "field 'mLogin' and method 'viewClick'");
        target.mLogin = Utils.castView(view, R.id.login, "field 'mLogin'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.forget_pwd, "field 'mForgetPwd' and method 'viewClick'");
        target.mForgetPwd = Utils.castView(view, R.id.forget_pwd, "field 'mForgetPwd'", TextView.class);
        forgetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.sms_login, "field 'mSmsLogin' and method 'viewClick'");
        target.mSmsLogin = Utils.castView(view, R.id.sms_login, "field 'mSmsLogin'", TextView.class);
        smsLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
        target.mLoginShowAgreement = Utils.findRequiredViewAsType(source, R.id.login_show_agreement, "field 'mLoginShowAgreement'", TextView.class);

        // The checkbox gets a checked-change listener rather than a click listener, so setChecked
        // calls made in code also reach the activity.
        view = Utils.findRequiredView(source, R.id.login_agreement_check, "field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
        target.mLoginAgreementCheck = Utils.castView(view, R.id.login_agreement_check, "field 'mLoginAgreementCheck'", CheckBox.class);
        agreementCheckView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // castParam turns the CompoundButton argument into the AppCompatCheckBox the
                // activity method expects and fails if the view is of another type.
                target.onCheckedChanged(Utils.castParam(buttonView,
                        "onCheckedChanged", 0,
                        "onCheckedChanged", 0, AppCompatCheckBox.class), isChecked);
            }
        });

        // The agreement links are only given click handlers, so their views are kept here and no
        // activity field is set.
        view = Utils.findRequiredView(source, R.id.login_agreement_1, "method 'viewClick'");
        agreementLink1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.login_agreement_2, "method 'viewClick'");
        agreementLink2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        // The checkbox body forwards to onClickCheck, which toggles the checkbox in code.
        view = Utils.findRequiredView(source, R.id.login_agreement_check_body, "method 'onClickCheck'");
        agreementBodyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCheck();
            }
        });

    }

    @Override
    public void unbind() {
        LoginActivity target = this.target2;

        // A second unbind fails fast instead of acting on views that were already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the rest of the work so that any later unbind call hits the check above.
        this.target2 = null;

        // Nulling the activity's view fields is what makes the activity's null checks on views
        // skip late timer and bus callbacks.
        target.mPhoneTitle = null;
        target.mPwdTitle = null;
        target.deletePhone = null;
        target.mDelete = null;
        target.eyeSelect = null;
        target.mLogin = null;
        target.mForgetPwd = null;
        target.mSmsLogin = null;
        target.errorHint = null;
        target.mLoginShowAgreement = null;
        target.mLoginAgreementCheck = null;

        // Removing each listener stops the views from referencing the activity through these
        // anonymous classes.
        this.deletePhoneView.setOnClickListener(null);
        this.deletePhoneView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.eyeView.setOnClickListener(null);
        this.eyeView = null;
        this.loginView.setOnClickListener(null);
        this.loginView = null;
        this.forgetPwdView.setOnClickListener(null);
        this.forgetPwdView = null;
        this.smsLoginView.setOnClickListener(null);
        this.smsLoginView = null;
        ((CompoundButton) this.agreementCheckView).setOnCheckedChangeListener(null);
        this.agreementCheckView = null;
        this.agreementLink1View.setOnClickListener(null);
        this.agreementLink1View = null;
        this.agreementLink2View.setOnClickListener(null);
        this.agreementLink2View = null;
        this.agreementBodyView.setOnClickListener(null);
        this.agreementBodyView = null;

        // Base-class bindings are released last, after this class's own fields and listeners.
        super.unbind();
    }
}
