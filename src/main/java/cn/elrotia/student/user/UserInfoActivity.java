/*
 * Shows the signed-in student's profile and lets the user edit the name, entrance year, area,
 * college, subject and gender. onCreate takes a StudentInfo from
 * ImageLoader.getInstance().getUserInfo(), fills the CommonArrowItem rows and builds the two wheel
 * popups. If that lookup returns null, it stops early and every editor then returns at its null
 * check. Each edit path writes the new value into userInfo and then calls updateUserInfo, which
 * sends the whole object to UserRepository on an io thread. These paths are the name dialog, the
 * year and area popups, the gender dialog and onActivityResult. fromSource picks the toolbar
 * layout, decides whether back and home open the logout confirmation, and decides whether the
 * fill_user_info button is wired; the three Disposable fields are released in onDestroy.
 */
package cn.elrotia.student.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.tools.AssetUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.MyApplication;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.api.UserApi;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.widget.CommonArrowItem;
import cn.elrotia.student.widget.ConfirmDialogFragment;
import cn.elrotia.student.widget.GenderDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.contrarywind.view.WheelView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserInfoActivity extends NavBaseActivity {

    /**
     * Intent key whose int value is FROM_MINE or FROM_REGISTER; getToolbarLayoutRes falls back to
     * FROM_MINE when it is absent.
     */
    public static final String EXTRA_FROM      = "extra_from";
    public static final int    FROM_MINE       = 1; // 用户中心入口进入
    public static final int    FROM_REGISTER   = 2; // 注册完成之后进入
    /**
     * Subscription for loading the region asset; showAreaPicker disposes the previous one before
     * starting another, so repeated taps do not stack loads.
     */
    private io.reactivex.disposables.Disposable  regionDisposable;
    /**
     * Holds only the most recent update request, because each updateUserInfo call overwrites it.
     */
    private io.reactivex.disposables.Disposable  updateDisposable;
    private io.reactivex.disposables.Disposable  yearDisposable;

    /**
     * Filled in by UserInfoActivity_ViewBinding, which also routes their clicks to viewClick or
     * onClickUpdateSex.
     */
    @BindView(R.id.name)                    CommonArrowItem mName;
    @BindView(R.id.postgraduate_year)       CommonArrowItem mPostgraduateYear;
    @BindView(R.id.area)                    CommonArrowItem mArea;
    @BindView(R.id.college)                 CommonArrowItem mCollege;
    @BindView(R.id.subject)                 CommonArrowItem mSubject;
    @BindView(R.id.modify_pwd)              CommonArrowItem mModifyPwd;
    @BindView(R.id.user_sex)                CommonArrowItem mUserSex;

    // 表示从哪里进来的，FROM_REGISTER 和 FROM_MINE
    private int                             fromSource;

    /**
     * Assigned in onCreate only when userInfo is non-null; showYearPicker uses it only after its
     * own userInfo null check.
     */
    private UserRepository  userRepository;

    /*当前年份*/
    private int             currentYear;

    /*选择年份的弹出窗口*/
    private PopupWindow     yearPopup;
    /**
     * Both popups are created once in onCreate and shown again on later taps without being
     * rebuilt.
     */
    private PopupWindow     areaPopup;

    /**
     * A non-zero item count on either wheel means its data has already been loaded, so the show
     * methods skip the fetch.
     */
    private WheelView       yearWheel;
    private WheelView       areaWheel;

    /**
     * Null when onCreate found no profile; every editor checks this first and returns.
     */
    private StudentInfo     userInfo;
    /**
     * Created on the first gender tap and reused afterwards, with only its selected sex refreshed.
     */
    private GenderDialog    genderDialog;

    /**
     * Re-reads the profile and requires both schoolName and area to be non-empty before posting
     * "login_success" and closing; otherwise it shows a hint toast and stays on the screen. It is
     * wired only in the registration flow.
     */
    private void submitUserInfo(View view) {
        userInfo = ImageLoader.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.schoolName) || TextUtils.isEmpty(userInfo.area)) {
            Toaster.showShortRes(getApplicationContext(), R.string.fill_user_info_hint);
            return;
        }
        RxBus.getInstance().post("login_success");
        finish();
    }

    /*显示用户姓名的输入框*/
    private void showNameDialog() {
        if (userInfo == null)
            return;
        // The dialog opens with the name currently shown on the row.
        InputNameDialog dialog = InputNameDialog.newInstance(mName.getContent(), 0);
        // Back presses and outside taps cannot close it, so it is closed only through the dialog's
        // own controls.
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new InputNameDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String name) {
                // The row is updated at once; the server response is not read back.
                mName.setContent(name);
                userInfo.name = name;
                updateUserInfo();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Asks for confirmation first; on submit it posts the same "login_success" event as
     * submitUserInfo, logs out through MyApplication and closes the screen. It is reached only
     * when fromSource is not FROM_MINE.
     */
    private void logout() {
        final ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance("确定退出此次登录吗？");
        dialogFragment.setSubmitListener(new ConfirmDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                RxBus.getInstance().post("login_success");
                MyApplication.getApp().logout();
                finish();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    public static void start(Context context, int from) {
        Intent starter = new Intent(context, UserInfoActivity.class);
        starter.putExtra(EXTRA_FROM, from);
        context.startActivity(starter);
    }

    /**
     * Sends the complete userInfo under the stored account id, with the network work on
     * Schedulers.io() and callbacks on the main thread. onNext ignores the returned StudentInfo,
     * so the screen keeps the locally edited values. On failure, BaseErrorObserver's handling runs
     * first and then the info held by ImageLoader is cleared.
     */
    private void updateUserInfo() {
        String userId = UserPrefs.getAccountId();
        UserRepository.getInstance().updateStudent(userId, userInfo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<StudentInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ImageLoader.getInstance().clearUserInfo();
                    }

                    @Override
                    public void onNext(StudentInfo studentInfo) {
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Kept so onDestroy can cancel a request that is still running.
                        super.onSubscribe(d);
                        updateDisposable = d;
                    }
                });
    }

    /*设置窗口的透明度*/
    private void setWindowAlpha(float alpha) {
        // The window or its attributes may be null, in which case nothing changes; callers pass
        // 0.6 when a popup opens and 1 when it closes.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.alpha = alpha;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(layoutParams);
            }
        }
    }

    /*当用户点击选择地区的时候，显示地区选择器*/
    private void showAreaPicker() {
        if (userInfo == null)
            return;
        if (areaWheel.getItemsCount() > 0) {
            areaPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
            return ;
        }
        if (regionDisposable != null) {
            regionDisposable.dispose();
        }

        regionDisposable = Observable.just(true)
                .map(new io.reactivex.functions.Function<Boolean, List<UserApi.CategoryRoot>>() {
                    @Override
                    public List<UserApi.CategoryRoot> apply(Boolean b1) throws Exception {
                        String json = AssetUtils.readAssetAsString(UserInfoActivity.this, "Service.Region.json");
                        return JSON.parseObject(json, new TypeReference<ArrayList<UserApi.CategoryRoot>>() {});
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UserApi.CategoryRoot>>() {
                    @Override
                    public void accept(List<UserApi.CategoryRoot> categoryRots) throws Exception {
                        // Only the name of each top-level CategoryRoot is shown, in file order.
                        List<String> names = new ArrayList<>();
                        for (UserApi.CategoryRoot categoryRoot : categoryRots) {
                            names.add(categoryRoot.name);
                        }
                        areaWheel.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(names));
                        // Preselects by exact string match; for example, if the stored area equals
                        // the fourth name, the wheel opens at index 3. With no match, the wheel
                        // keeps its default position.
                        if (userInfo.area != null) {
                            for (int i = 0; i < names.size(); i++) {
                                if (names.get(i).equals(userInfo.area)) {
                                    areaWheel.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                        areaPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
                        setWindowAlpha(0.6f);
                    }
                });
    }

    /**
     * Fetches the list of selectable years from the repository once, then reuses the filled wheel
     * on later taps.
     */
    private void showYearPicker() {
        if (userInfo == null)
            return;
        if (yearWheel.getItemsCount() > 0) {
            yearPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
            return;
        }
        userRepository.getEntranceYears()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<List<Integer>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        yearDisposable = d;
                    }

                    @Override
                    public void onNext(List<Integer> years) {
                        yearWheel.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(years));
                        // A stored year is preselected only if it appears in the list. With no
                        // stored year, the current calendar year is chosen if present; for
                        // example, if it is third in the list, the wheel opens at index 2.
                        if (userInfo.rxYear != null) {
                            int index = years.indexOf(userInfo.rxYear);
                            if (index >= 0)
                                yearWheel.setCurrentItem(index);
                        } else {
                            if (years.contains(currentYear)) {
                                int index = years.indexOf(currentYear);
                                yearWheel.setCurrentItem(index);
                            }
                        }
                        yearPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
                        setWindowAlpha(0.6f);
                    }
                });
    }

    /*初始化地区的选择器*/
    private void initAreaPicker() {
        areaPopup = new PopupWindow();
        areaPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        areaPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        areaPopup.setAnimationStyle(R.style.PopupAnimation_Bottom);

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_select_year, null);
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopup.dismiss();
                setWindowAlpha(1f);
            }
        });
        popupView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because showAreaPicker fills this wheel with a list of String
                // names.
                String area = (String) areaWheel.getAdapter().getItem(areaWheel.getCurrentItem());
                mArea.setContent(area);
                userInfo.area = area;
                areaPopup.dismiss();
                setWindowAlpha(1f);
                updateUserInfo();
                setWindowAlpha(1f);
            }
        });
        ((TextView) popupView.findViewById(R.id.title)).setText("选择地区");
        areaWheel = popupView.findViewById(R.id.wheelview);
        areaWheel.setCyclic(false);
        areaWheel.setTextSize(20);
        areaWheel.setLineSpacingMultiplier(2.2f);

        areaPopup.setContentView(popupView);
        areaPopup.setBackgroundDrawable(null);
        // Outside taps and focus let the popup close without the buttons; the dismiss listener
        // below then restores the window alpha on every close path.
        areaPopup.setOutsideTouchable(true);
        areaPopup.setFocusable(true);
        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /*初始化年份的选择器*/
    private void initYearPicker() {
        yearPopup = new PopupWindow();
        yearPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        yearPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        yearPopup.setAnimationStyle(R.style.PopupAnimation_Bottom);

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_select_year, null);
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPopup.dismiss();
                setWindowAlpha(1f);
            }
        });
        popupView.findViewById(R.id.ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wheel's adapter was built from List<Integer>, so the selected item
                        // is an Integer.
                        Integer year = (Integer) yearWheel.getAdapter().getItem(yearWheel.getCurrentItem());
                        mPostgraduateYear.setContent(String.valueOf(year));
                        userInfo.rxYear = year;
                        yearPopup.dismiss();
                        setWindowAlpha(1f);
                        updateUserInfo();
                        setWindowAlpha(1f);
                    }
                });
        yearWheel = popupView.findViewById(R.id.wheelview);
        yearWheel.setCyclic(false);
        yearWheel.setTextSize(20);
        yearWheel.setLineSpacingMultiplier(2.2f);

        yearPopup.setContentView(popupView);
        yearPopup.setBackgroundDrawable(null);
        yearPopup.setOutsideTouchable(true);
        yearPopup.setFocusable(true);
        yearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 来自注册页面或个人中心
     */
    @LayoutRes
    @Override
    protected int getToolbarLayoutRes() {
        // This is the only place fromSource is assigned, so the checks in onCreate, onKeyDown and
        // onOptionsItemSelected rely on it having run first.
        fromSource = getIntent().getIntExtra(EXTRA_FROM, FROM_MINE);
        if (fromSource == FROM_MINE)
            return R.layout.appbar_base;
        else
            return R.layout.user_info_appbar;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_user_info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 20 carries extra.type, extra.name and extra.id. Type 1 updates the college
            // and type 2 the subject, both on screen and in the model. Type 3, which is also the
            // default when the extra is missing, and any other value change only the master school
            // or master subject fields of the model.
            if (requestCode == 20) {
                int type = data.getIntExtra("extra.type", 3);
                String name = data.getStringExtra("extra.name");
                String id = data.getStringExtra("extra.id");
                if (type == 1) {
                    mCollege.setContent(name);
                    userInfo.schoolName = name;
                    // Integer.valueOf throws NumberFormatException if extra.id is null or not a
                    // number.
                    userInfo.schoolId = Integer.valueOf(id);

                }else if (type == 2) {
                    mSubject.setContent(name);
                    userInfo.subjectName = name;
                    userInfo.subjectId = Integer.valueOf(id);
                }else if (type == 3) {
                    userInfo.masterSchoolName = name;
                    userInfo.masterSchoolId = Integer.valueOf(id);
                }else {
                    userInfo.masterSubjectName = name;
                    userInfo.masterSubjectId = Integer.valueOf(id);
                }
            }
            // Runs for any RESULT_OK result, whatever the request code.
            updateUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_hint_2));
        // Read before the pickers are built, because showYearPicker falls back to this year when
        // no entrance year is stored.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        userInfo = ImageLoader.getInstance().getUserInfo();
        // Returning here leaves the rows empty, the pickers unbuilt and fill_user_info unwired.
        if (userInfo == null) {
            return;
        }
        userRepository = UserRepository.getInstance();
        mName.setContent(userInfo.name);
        if (userInfo.rxYear == null)
            mPostgraduateYear.setContent("");
        else
            mPostgraduateYear.setContent(String.valueOf(userInfo.rxYear));
        mArea.setContent(userInfo.area);
        mCollege.setContent(userInfo.schoolName);
        mSubject.setContent(userInfo.subjectName);
        // A sex value of 0 shows female, any other non-null value shows male, and null leaves the
        // row blank.
        if (userInfo.sex != null) {
            if (userInfo.sex == 0) {
                mUserSex.setContent(getString(R.string.gender_female_1));
            }else {
                mUserSex.setContent(getString(R.string.gender_male_1));
            }
        }
        initYearPicker();
        initAreaPicker();
        // After registration, a hint toast names what is missing: both fields, only the area, or
        // otherwise the school, which is also the toast shown when both are filled.
        if (fromSource == FROM_REGISTER) {
            if (TextUtils.isEmpty(userInfo.area) && TextUtils.isEmpty(userInfo.schoolName))
                Toaster.showLongRes(getApplicationContext(), R.string.area_school_hint);
            else if (TextUtils.isEmpty(userInfo.area))
                Toaster.showLongRes(getApplicationContext(), R.string.area_hint);
            else
                Toaster.showLongRes(getApplicationContext(), R.string.school_hint);

            findViewById(R.id.fill_user_info).setOnClickListener(this::submitUserInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes all subscriptions so their callbacks no longer touch this activity's views
        // after destroy.
        if (updateDisposable != null)
            updateDisposable.dispose();
        if (regionDisposable!=null)
            regionDisposable.dispose();
        if (yearDisposable != null)
            yearDisposable.dispose();
    }

    /**
     * When the screen was not opened from the user center, the back key opens the logout
     * confirmation instead of reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fromSource == FROM_MINE)
            return super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logout();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (fromSource == FROM_MINE)
            return super.onOptionsItemSelected(item);
        // The toolbar home button follows the same rule as back and is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.user_sex)
    void onClickUpdateSex() {
        if (userInfo == null)
            return;
        if (genderDialog == null) {
            genderDialog = new GenderDialog(userInfo.sex != null ? userInfo.sex : 1);
            genderDialog.setOnGenderSelectListener(new GenderDialog.GenderSelectListener() {

                @Override
                public void onFemaleSelected() {
                    mUserSex.setContent(getString(R.string.gender_female_1));
                    userInfo.sex = 0;
                    updateUserInfo();
                }

                @Override
                public void onMaleSelected() {
                    mUserSex.setContent(getString(R.string.gender_male_1));
                    userInfo.sex = 1;
                    updateUserInfo();
                }
            });
        } else {
            genderDialog.setSex(userInfo.sex != null ? userInfo.sex : 1);
        }
        if (genderDialog.isAdded())
            genderDialog.dismiss();
        else
            genderDialog.show(getSupportFragmentManager(), "");


    }

    @OnClick({R.id.name, R.id.postgraduate_year, R.id.area, R.id.college, R.id.subject, R.id.modify_pwd})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.name:
                // 修改用户姓名
                showNameDialog();
                break;
            case R.id.postgraduate_year:
                // 更换研究生入学年份
                showYearPicker();
                break;
            case R.id.area:
                showAreaPicker();
                break;
            case R.id.subject:
            case R.id.college:
                // 更换学校和专业
                SearchCollegeSubjectActivity.start(this, view.getId() == R.id.college ? 1 : 2);
                break;
            case R.id.modify_pwd:
                ModifyPwdActivity.start(this);
                break;

        }
    }
}
