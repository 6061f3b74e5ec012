/*
 * Lets the signed-in user change their password. Any edit in the three fields calls textChange,
 * which enables the submit button only while all three trimmed fields are non-empty and shows each
 * field's title only while that field has text. A click runs validateInput, then sends the account
 * name from UserPrefs with the old and new passwords through the AccountFacade created in
 * onCreate. The request runs on the io scheduler, and the result comes back on the main thread,
 * where success closes the screen.
 */
package cn.elrotia.student.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.account.login.AccountFacade;
import cn.elrotia.student.account.login.LoginResult;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.BaseErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class ModifyPwdActivity extends NavBaseActivity {

    @BindView(R.id.et_old_pwd)
    EditText mOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText mNewPwd;
    @BindView(R.id.confirm_new_pwd)
    EditText mConfirmNewPwd;
    @BindView(R.id.modify_pwd)
    TextView mModifyPwd;
    @BindView(R.id.old_pwd_title)
    TextView mOldPwdTitle;
    @BindView(R.id.new_pwd_title)
    TextView mNewPwdTitle;
    @BindView(R.id.confirm_new_pwd_title)
    TextView mConfirmNewPwdTitle;

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_modify_pwd;
    }

    /**
     * True only for a non-empty string of ASCII letters and digits with at least one letter and at
     * least one digit: "abc123" passes, while "abcdef", "123456" and "abc_12" fail. No length
     * limit is applied.
     */
    protected boolean matchesPwdFormat(String pwd) {
        return Pattern.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$", pwd);
    }

    /**
     * Stops at the first failure, showing a toast and focusing that field. The order is old
     * password format, then the confirmation match, then new password format, so new "abc" with
     * confirm "abd" shows the mismatch message rather than the format error.
     */
    protected boolean validateInput() {
        String old = mOldPwd.getText().toString().trim();
        String pwd = mNewPwd.getText().toString().trim();
        String confirm = mConfirmNewPwd.getText().toString().trim();
        if (!matchesPwdFormat(old)) {
            Toaster.showShortRes(this, R.string.error_invalid_pwd);
            mOldPwd.requestFocus();
            return false;
        }
        if (!pwd.equals(confirm)) {
            Toaster.showShortText(this, "确认密码与新密码不一致");
            mConfirmNewPwd.requestFocus();
            return false;
        }
        if (!matchesPwdFormat(pwd)) {
            Toaster.showShortRes(this, R.string.error_invalid_pwd);
            mNewPwd.requestFocus();
            return false;
        }
        return true;
    }

    @OnClick({R.id.modify_pwd})
    void modifyPwd() {
        if (!validateInput()) {
            return;
        }
        // The account comes from UserPrefs, not the form, and the passwords are read trimmed,
        // exactly as validateInput checked them.
        String account = UserPrefs.getAccountAccount();
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        repository.changePassword(account, oldPwd, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<LoginResult>() {
                    @Override
                    public void showApiError(int errorType, @NonNull ApiError error) {
                        // Only this exact error code gets the old-password error toast; every
                        // other API error goes to the base observer's handling.
                        if ("x20002".equals(error.error)) {
                            Toaster.showShortRes(ModifyPwdActivity.this, R.string.old_pwd_error);
                        } else {
                            super.showApiError(errorType, error);
                        }

                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        Toaster.showShortText(ModifyPwdActivity.this, "密码修改成功");
                        finish();
                    }
                });
    }

    /**
     * Assigned in onCreate, so modifyPwd relies on onCreate having run before the button can be
     * clicked.
     */
    private AccountFacade repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("修改密码");
        repository = new AccountFacade();
    }

    @OnTextChanged(value = {R.id.et_old_pwd, R.id.et_new_pwd, R.id.confirm_new_pwd},
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void textChange() {
        String old = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirm = mConfirmNewPwd.getText().toString().trim();
        // A field holding only spaces counts as empty here, so it keeps the button disabled.
        mModifyPwd.setEnabled(!TextUtils.isEmpty(old) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirm));

        // Each title is VISIBLE while its field has trimmed text and GONE otherwise, so it takes
        // no space while the field is empty.
        if (!TextUtils.isEmpty(old)) {
            mOldPwdTitle.setVisibility(View.VISIBLE);
        } else {
            mOldPwdTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(newPwd)) {
            mNewPwdTitle.setVisibility(View.VISIBLE);
        } else {
            mNewPwdTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirm)) {
            mConfirmNewPwdTitle.setVisibility(View.VISIBLE);
        } else {
            mConfirmNewPwdTitle.setVisibility(View.GONE);
        }
    }

}
