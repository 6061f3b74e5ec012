/*
 * Post-registration screen where the user searches for a school by name and saves the pick into
 * their student profile. Typing, the keyboard's search action or the search button store the
 * trimmed text in keyword and call schoolAdapter.retry(). The adapter's requestPage hook then
 * fetches results through searchSchools. Picking a result copies its name and id into userInfo and
 * enables the register_success button, which saves userInfo through UserRepository. Skipping, the
 * back key and a successful save each post "login_success" on RxBus and finish. userInfo starts as
 * ImageLoader's held user info, or as an empty StudentInfo when that is null.
 */
package cn.elrotia.student.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.RxBus;
import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.common.util.DeviceInfo;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.UserPrefs;
import cn.elrotia.student.user.bean.DictItem;
import cn.elrotia.student.user.bean.StudentInfo;
import cn.elrotia.student.user.image.ImageLoader;
import cn.elrotia.student.user.api.UserRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RegisterInfoActivity extends NavBaseActivity {

    /**
     * Debounce window in milliseconds for the search chain.
     */
    private static final int DEBOUNCE_MILLIS = 400;

    @BindView(R.id.register_success)
    TextView registerSuccess;
    @BindView(R.id.register_jump)
    TextView registerJump;
    @BindView(R.id.register_school_recycle)
    RecyclerView mRecyclerView;
    @BindView(R.id.input_school)
    EditText inputSchool;

    /**
     * Last trimmed search text; searchSchools reads it when each page request runs, so a new
     * keyword changes every later page request.
     */
    private String keyword;
    private LoadMoreAdapter<DictItem> schoolAdapter;

    /**
     * saveUserInfo also stores the save request's Disposable here, so onDestroy disposes whichever
     * request subscribed last.
     */
    private Disposable searchDisposable;

    private void init() {
        schoolAdapter = new LoadMoreAdapter<DictItem>(R.layout.search_school_subject_item_200) {

            @Override
            public void bindItemViewHolder(CommonViewHolder<DictItem> holder, int position) {
                // Rows whose item is null or has an empty name get no text set on the content
                // view.
                if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {
                    holder.setText(R.id.content, getItem(position).name);
                }
            }

            @Override
            public Observable<List<DictItem>> requestPage(int page, int pageSize) {
                // Page numbers below 1 are clamped, e.g. a request for page 0 asks the server for
                // page 1.
                if (page < 1) page = 1;
                return searchSchools(page);
            }
        };
        schoolAdapter.attachRecyclerView(mRecyclerView, true);
        schoolAdapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                registerSuccess.setEnabled(true);
                DeviceInfo.hideSoftInput(RegisterInfoActivity.this);
                // Set before setText below, so the text change that follows is swallowed by
                // textChange instead of starting a new search and disabling the save button again.
                suppressTextChange = true;
                DictItem dictItem = schoolAdapter.getItem(position);
                String name = dictItem.name;
                String id = dictItem.id;
                // An item with an empty id leaves userInfo and the input unchanged, though the
                // button is still enabled and the list hidden.
                if (!TextUtils.isEmpty(id)) {
                    userInfo.schoolName = name;
                    // Integer.valueOf throws NumberFormatException if the id is not a decimal
                    // integer.
                    userInfo.schoolId = Integer.valueOf(id);
                    inputSchool.setText(name);
                    inputSchool.setSelection(inputSchool.getText().length());
                }
                mRecyclerView.setVisibility(View.GONE);
            }
        });
        // Dragging the list hides the keyboard; returning false lets the RecyclerView still handle
        // the touch and scroll.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        DeviceInfo.hideSoftInput(RegisterInfoActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void saveUserInfo() {
        // The profile is saved under the account id held in UserPrefs.
        String userId = UserPrefs.getAccountId();
        UserRepository.getInstance().updateStudent(userId, userInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<StudentInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(StudentInfo user) {
                        // The user info held by ImageLoader is read again after a successful
                        // save.
                        userInfo = ImageLoader.getInstance().getUserInfo();
                        RxBus.getInstance().post("login_success");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the user info held by ImageLoader is cleared.
                        ImageLoader.getInstance().clearUserInfo();
                    }

                });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterInfoActivity.class);
        context.startActivity(starter);
    }

    /**
     * Applies the given alpha to the window with FLAG_DIM_BEHIND, and does nothing when there is
     * no window or no attributes.
     */
    private void setWindowAlpha(float alpha) {
        if (getWindow() == null)return;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.alpha = alpha;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
        }
    }


    /**
     * Both are set in onCreate before init, so the adapter and click handlers find them ready.
     */
    private UserRepository userApi;
    private StudentInfo userInfo;

    /**
     * 搜索学校
     */
    private Observable<List<DictItem>> searchSchools(int page) {
        // The single item from just(1) is switched to the network search for the current keyword
        // and page; results are observed on the main thread.
        return Observable.just(1)
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .switchMap(new Function<Integer, ObservableSource<? extends List<DictItem>>>() {

                    @Override
                    public ObservableSource<? extends List<DictItem>> apply(Integer value) throws Exception {
                        // keyword is read when apply runs, not when searchSchools is called, so it
                        // picks up the latest search text.
                        Observable<List<DictItem>> observable = userApi.searchSchools(true, false, keyword, page).observeOn(AndroidSchedulers.mainThread());
                        observable = observable.doOnNext(new Consumer<List<DictItem>>() {
                            @Override
                            public void accept(List<DictItem> schools) {
                                // A null or empty result shows the school_error_1 toast but is
                                // still passed on to the adapter.
                                if (schools == null || schools.size() <= 0) {
                                    Toaster.showLong(RegisterInfoActivity.this, getString(R.string.school_error_1));
                                }
                            }
                        });
                        return observable;
                    }
                });
    }


    @OnClick({R.id.register_success, R.id.register_jump, R.id.search})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.register_jump:
                // Skipping re-reads ImageLoader's user info, which drops any school picked but not
                // saved, then reports login success.
                userInfo = ImageLoader.getInstance().getUserInfo();
                RxBus.getInstance().post("login_success");
                finish();
                break;
            case R.id.register_success:
                saveUserInfo();
                break;
            case R.id.search: {
                String searchValues = inputSchool.getText().toString().trim();
                // Blank input does nothing, and the keyboard stays open.
                if (!TextUtils.isEmpty(searchValues)) {
                    DeviceInfo.hideSoftInput(this);
                    this.keyword = searchValues;
                    schoolAdapter.retry();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userApi = UserRepository.getInstance();
        userInfo = ImageLoader.getInstance().getUserInfo();
        // Fallback so an item click has an object to write the chosen school into.
        if (userInfo == null)userInfo = new StudentInfo();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchDisposable != null) searchDisposable.dispose();
    }

    @OnEditorAction(R.id.input_school)
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the search action is consumed with true; any other editor action returns false so
        // default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchValues = inputSchool.getText().toString().trim();
            if (!TextUtils.isEmpty(searchValues)) {
                DeviceInfo.hideSoftInput(this);
                this.keyword = searchValues;
                schoolAdapter.retry();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like skipping: it posts login_success and finishes instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            userInfo = ImageLoader.getInstance().getUserInfo();
            RxBus.getInstance().post("login_success");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Set when a picked school fills the input, so that text change does not search again
    boolean suppressTextChange = false;

    @OnTextChanged(value = R.id.input_school, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void textChange() {
        // A one-shot flag: it is cleared by the first change it swallows, so the next typed
        // character searches normally.
        if (suppressTextChange) {
            suppressTextChange = false;
            return;
        }
        // Any typed change voids an earlier pick: saving stays disabled until a result is chosen
        // again, and the list is shown.
        registerSuccess.setEnabled(false);
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        String searchValues = inputSchool.getText().toString().trim();
        // Clearing the input leaves the previous keyword and results in place.
        if (!TextUtils.isEmpty(searchValues)) {
            this.keyword = searchValues;
            schoolAdapter.retry();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_register_info;
    }

}
