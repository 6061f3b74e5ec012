/*
 * Final registration step, where the user picks an entrance year from a wheel in a popup and
 * submits it. onCreate loads the cached student info or a blank one, defaults its year to the
 * current calendar year, and builds the popup. Tapping the year row opens the popup, fetching the
 * year list from the repository only when the wheel is still empty. OK writes the chosen year into
 * both the row and the shared userInfo. Submitting sends userInfo to the server; on success it
 * broadcasts "login_success" on the bus and finishes, which is the only path in this class that
 * closes the screen.
 */
package cn.elrotia.student.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.widget.CommonArrowItem;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.List;

/**
 * 注册3：选择用户入学年份并上传到服务器
 */
public class RegisterInfoSchoolYearActivity extends NavBaseActivity {
  @BindView(R.id.postgraduate_year) CommonArrowItem mPostgraduateYear;
  @BindView(R.id.title) TextView mTitleLayout;

  /**
   * Shared between the picker's OK handler, which sets rxYear, and submitRegister, which sends the
   * whole object.
   */
  private StudentInfo userInfo;
  private UserRepository userRepository;

  private PopupWindow popupWindow;
  private WheelView yearWheelView;
  /**
   * Holds only the submit request, so onDestroy can cancel it.
   */
  private io.reactivex.disposables.Disposable disposable;

  /**
   * Set once in onCreate. It is the default year and the fallback selection in the picker.
   */
  private int currentYear;

  private void submitRegister() {
    // The account id read from prefs at submit time picks whose record is updated. The request
    // runs on the io scheduler and delivers results on the main thread.
    String accountId = UserPrefs.getAccountId();
    UserRepository.getInstance()
        .updateStudent(accountId, userInfo)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new BaseErrorObserver<StudentInfo>() {
          @Override public void onNext(StudentInfo info) {
            // Refreshes userInfo from the image loader's cache rather than using the info the
            // server returned.
            userInfo = ImageLoader.getInstance().getUserInfo();
            RxBus.getInstance().post("login_success");
            finish();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            // After the base observer handles the error, the cached user info is cleared; the
            // screen stays open.
            ImageLoader.getInstance().clearUserInfo();
          }

          @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
            super.onSubscribe(d);
            disposable = d;
          }
        });
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, RegisterInfoSchoolYearActivity.class);
    context.startActivity(intent);
  }

  @SuppressLint("NonConstantResourceId")
  @OnClick({ R.id.register_success, R.id.postgraduate_year }) public void onClickView(View view) {
    switch (view.getId()) {
      case R.id.postgraduate_year:
        showYearPicker();
        break;

      case R.id.register_success:
        submitRegister();
        break;
    }
  }

  /**
   * Dims the whole activity window behind the popup. Callers pass 0.6 on show and 1 on close. If
   * the window or its attributes are missing, nothing happens.
   */
  private void setWindowAlpha(float alpha) {
    if (getWindow() == null) {
      return;
    }
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    if (layoutParams == null) {
      return;
    }
    layoutParams.alpha = alpha;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getWindow().setAttributes(layoutParams);
  }

  private void showYearPicker() {
    // A non-empty wheel means the years were already loaded, so the popup is shown again without
    // another request.
    if (yearWheelView.getItemsCount() > 0) {
      popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
      setWindowAlpha(0.6f);
      return;
    }
    userRepository.getEntranceYears()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new BaseErrorObserver<List<Integer>>() {

          @Override public void onNext(List<Integer> integers) {
            yearWheelView.setAdapter(new ArrayWheelAdapter<>(integers));
            // Pre-selects the saved year if the list has it, otherwise the current year. For
            // example, the list [2019, 2020, 2021] with rxYear 2021 selects index 2. If neither
            // year is present, the wheel keeps its default item.
            if (userInfo.rxYear != null && integers.contains(userInfo.rxYear)) {
              int index = integers.indexOf(userInfo.rxYear);
              yearWheelView.setCurrentItem(index);
            } else if (integers.contains(currentYear)) {
              int index = integers.indexOf(currentYear);
              yearWheelView.setCurrentItem(index);
            }

            // With match-parent width and height, the popup placed at offset 0,0 covers the whole
            // screen.
            popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
          }
        });
  }

  /**
   * Must run before showYearPicker, which dereferences popupWindow and yearWheelView; onCreate
   * calls it last.
   */
  private void initPopupWindow() {
    popupWindow = new PopupWindow();
    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setAnimationStyle(R.style.PopupAnimation_Bottom);
    View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_year, null);
    contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        popupWindow.dismiss();
        setWindowAlpha(1f);
      }
    });
    contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The adapter was built from the fetched Integer list, so the cast holds. The picked year
        // goes to both the visible row and userInfo.rxYear.
        Integer year = (Integer) yearWheelView.getAdapter().getItem(yearWheelView.getCurrentItem());
        mPostgraduateYear.setContent(String.valueOf(year));
        userInfo.rxYear = year;
        popupWindow.dismiss();
        setWindowAlpha(1f);
      }
    });

    yearWheelView = contentView.findViewById(R.id.wheelview);
    yearWheelView.setCyclic(false);
    yearWheelView.setTextSize(20);
    yearWheelView.setLineSpacingMultiplier(2.2f);

    popupWindow.setContentView(contentView);
    popupWindow.setBackgroundDrawable(null);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    // Every dismissal runs this listener, which restores full window opacity.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        setWindowAlpha(1.0f);
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On API 21 and up, the title is pushed down by the status bar height plus 80 dp converted to
    // pixels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int topHeight = StatusBarUtils.getStatusBarHeight(this);
      ConstraintLayout.LayoutParams tvParams =
          (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
      tvParams.topMargin = topHeight + DisplayUtils.dpToPx(80f);
      mTitleLayout.setLayoutParams(tvParams);
    }

    userRepository = UserRepository.getInstance();
    // Falls back to a blank StudentInfo when nothing is cached, so the field writes below never
    // hit null.
    userInfo = ImageLoader.getInstance().getUserInfo();
    if (userInfo == null) {
      userInfo = new StudentInfo();
    }
    currentYear = Calendar.getInstance().get(Calendar.YEAR);
    mPostgraduateYear.setContent(String.valueOf(currentYear));
    // The current year is shown and stored as the default, so submitting without opening the
    // picker sends it.
    userInfo.rxYear = currentYear;

    initPopupWindow();
  }

  @Override protected boolean isToolbarEnabled() {
    return false;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Consuming the back key stops the user from leaving this step that way.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected int getContentLayoutRes() {
    return R.layout.activity_register_school_year;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Null until the submit request subscribes. Disposing it drops any late result after the
    // activity is gone.
    if (disposable != null) {
      disposable.dispose();
    }
  }
}
