/*
 * Registration screen that collects a phone number, an SMS code and a password through input
 * fields inherited from LoginBaseActivity. It enables the register button only while all three are
 * non-empty. It creates the account through accountService on submit. onCreate registers this
 * activity as the text watcher on all three inputs, and onInputChanged recomputes the button state
 * and field titles from their trimmed text. After the account is created, the screen either opens
 * the profile editor or posts "login_success" on RxBus. The pending request's Disposable is kept
 * so that a new submission or onDestroy can cancel it.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.student.R;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.UserInfoActivity;
import cn.elrotia.student.user.bean.StudentInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegisterActivity extends LoginBaseActivity {

    @BindView(R.id.phone_title)
    TextView mPhoneTitle;
    @BindView(R.id.code_title)
    TextView mCodeTitle;
    @BindView(R.id.pwd_title)
    TextView mPwdTitle;
    @BindView(R.id.pwd_hint)
    TextView mPwdHint;
    @BindView(R.id.register)
    TextView mRegister;

    private Disposable registerDisposable;

    public static void start(Context context){
        // Plain intent with no extras; the screen needs no arguments to start.
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupKeyboardListener(mRegister,null);
        // addTextChangedListener only accepts a TextWatcher, so this activity itself acts as the
        // watcher for all three inputs.
        mPhone.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
        mPwd.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing before teardown keeps a late onNext from starting UserInfoActivity or posting
        // on the bus after the screen is gone.
        if (registerDisposable != null) registerDisposable.dispose();
        super.onDestroy();
    }

    @OnClick({R.id.register, R.id.tv_code, R.id.user_agreement})
    void viewClick(View view){
        switch (view.getId()) {
            case R.id.register:
                submitForm();
                break;
            case R.id.tv_code:
                // A code is requested only after checkPhone() accepts the number.
                if (checkPhone()){
                    sendCode(SMSInputActivity.TYPE_REGISTER_CODE);
                }
                break;
            case R.id.user_agreement:
                AgreementActivity.start(this);
                break;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_register;
    }

    @Override
    protected void onSubmit(String phone, String code, String pwd) {
        // Any earlier in-flight request is cancelled first, so at most one account creation is
        // pending at a time.
        if (registerDisposable != null)registerDisposable.dispose();
        // Arguments go as phone, password, code, not in onSubmit's phone, code, pwd order. The
        // call runs on the io scheduler and delivers on the main thread, so onNext may start
        // activities.
        accountService.createAccount(phone,pwd,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<StudentInfo>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so the next submit or onDestroy can cancel this request.
                        registerDisposable = d;
                    }

                    @Override
                    public void onNext(StudentInfo userInfo) {
                        // Incomplete profile: let the user fill it in first
                        if (TextUtils.isEmpty(userInfo.schoolName) || TextUtils.isEmpty(userInfo.area)){
                            UserInfoActivity.start(RegisterActivity.this, 2);
                        } else {
                            // A complete profile is reported only through this bus string;
                            // subscribers listening for "login_success" decide what follows.
                            RxBus.getInstance().post("login_success");
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The login menu item switches to LoginSelectActivity and returns true to mark the event
        // as handled.
        if(item.getItemId() == R.id.login){
            LoginSelectActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onInputChanged() {
        // The views are null before binding and after unbind, and a text callback arriving then
        // would otherwise throw.
        if (mPhone == null || mPwd == null || mCode == null)return;
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // Values are trimmed, so input made only of spaces counts as empty and keeps the button
        // disabled.
        mRegister.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd));
        if (!TextUtils.isEmpty(phone)){
            mPhoneTitle.setVisibility(View.VISIBLE);
        } else {
            mPhoneTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(code)) {
            mCodeTitle.setVisibility(View.VISIBLE);
        } else {
            mCodeTitle.setVisibility(View.GONE);
        }
        // The password title and its hint are shown and hidden together.
        if (!TextUtils.isEmpty(pwd)){
            mPwdTitle.setVisibility(View.VISIBLE);
            mPwdHint.setVisibility(View.VISIBLE);
        } else {
            mPwdTitle.setVisibility(View.GONE);
            mPwdHint.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onKeyboardShown() {
        // The title reads "register" only while the keyboard is shown and is blank otherwise.
        setTitle(R.string.register);
    }

    @Override
    protected void onKeyboardHidden() {
        setTitle("");
    }
}
