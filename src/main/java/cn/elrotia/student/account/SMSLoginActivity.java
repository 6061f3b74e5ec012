/*
 * Runs a phone-and-code form in one of two modes chosen by the launching Intent: quick login (type
 * 0) or binding a phone to a WeChat union id (type 1). Tapping the code text asks for a code of
 * the matching SMSInputActivity type. Submitting sends either a code login or a WeChat bind
 * request, and createLoginObserver(true) handles both. onInputChanged and onSubmit override hooks
 * of LoginBaseActivity, which also supplies the phone field, the account service and the send and
 * submit helpers.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.student.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SMSLoginActivity extends LoginBaseActivity {

    @BindView(R.id.tv_code)
    TextView mGetCode;

    @BindView(R.id.et_code)
    EditText mCode;

    @BindView(R.id.login)
    TextView mLogin;

    @BindView(R.id.phone_title)
    TextView mPhoneTitle;

    @BindView(R.id.code_title)
    TextView mCodeTitle;

    @BindView(R.id.bind_phone)
    TextView mBindPhone;

    @BindView(R.id.pwd_hint)
    TextView mPwdHint;

    @BindView(R.id.user_agreement_)
    TextView mAgeMentTitle;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.user_agreement)
    TextView mUserAgereeMent;


    /**
     * The extra key strings are the same as SMSInputActivity's.
     */
    public static String TYPEKEYS="typekeys";
    public static String TYPEUNIONID="unionId";
    public static int TYPE_ONE=1;//绑定手机号
    public static int TYPE_ZERO=0;//手机号快速登录

    private int loginType;
    private String unionId;
    private Disposable loginDisposable;

    /**
     * Starts the form. Requests treat 0 as quick login and every other value as binding, while
     * onCreate switches the layout only for 1.
     */
    public static void start(Context context,int type,String unionId) {
        Intent intent = new Intent(context, SMSLoginActivity.class);
        intent.putExtra(TYPEKEYS, type);
        intent.putExtra(TYPEUNIONID, unionId);
        context.startActivity(intent);
    }

    @OnClick({R.id.user_agreement,R.id.login,R.id.tv_code})
    void onClick(View v){
        // Routes the three clickable views. The code text picks its code type from the mode, so a
        // non-zero mode asks for a WeChat-bind code.
        switch (v.getId()){//登录
            case R.id.login:
                submitForm();
                break;
            case R.id.tv_code:
                //获取手机验证码时重试状态
                if (loginType == TYPE_ZERO){
                    sendCode(SMSInputActivity.TYPE_LOGIN_CODE);
                }else {
                    sendCode(SMSInputActivity.TYPE_WECHAT_BIND_CODE);
                }
                break;
            case R.id.user_agreement:
                AgreementActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_sms_login;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        loginType = intent.getIntExtra(TYPEKEYS, 0);
        unionId = intent.getStringExtra(TYPEUNIONID);
        // The bind mode hides the password hint and agreement views, shows the bind view and
        // replaces the title.
        if (loginType == TYPE_ONE){
            mPwdHint.setVisibility(View.GONE);
            mUserAgereeMent.setVisibility(View.GONE);
            mAgeMentTitle.setVisibility(View.GONE);
            mBindPhone.setVisibility(View.VISIBLE);
            mTitle.setText(getString(R.string.bind_numbers_phone));
        }
        // Both fields use this activity as their text watcher.
        mPhone.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }



    /**
     * The login button is enabled only when both trimmed fields are non-empty, and each small
     * title above a field is visible only while that field has text.
     */
    @Override
    protected void onInputChanged() {
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        mLogin.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
        if (TextUtils.isEmpty(phone)){
            mPhoneTitle.setVisibility(View.GONE);
        }else {
            mPhoneTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(code)){
            mCodeTitle.setVisibility(View.GONE);
        }else {
            mCodeTitle.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onSubmit(String phone, String code, String nickName) {
        // Disposes any earlier request before sending a new one. Mode 0 logs in with phone and
        // code; any other mode binds the phone to the stored union id, passing the code first.
        // doOnSubscribe keeps the Disposable so onDestroy can cancel a request still running.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (loginType == TYPE_ZERO){//手机验证码登录
            accountService.loginByPhoneCode(phone, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            loginDisposable = disposable;
                        }
                    })
                    .subscribe(createLoginObserver(true));
        }else {
            accountService.bindWeChat(code,phone,unionId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            loginDisposable = disposable;
                        }
                    })
                    .subscribe(createLoginObserver(true));
        }
    }
}
