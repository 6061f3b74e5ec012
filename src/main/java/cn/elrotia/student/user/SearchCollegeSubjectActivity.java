/*
 * Search-and-pick screen for one of four dictionaries, chosen by the EXTRA_TYPE int: undergraduate
 * school, undergraduate subject, postgraduate school or postgraduate subject. Each non-empty
 * trimmed query change, or a search action from the keyboard, stores the query in keyword and
 * calls adapter.retry() to reload the list. The adapter's requestPage override builds each page's
 * request through searchEntries. Tapping an item with a non-empty id returns its name, id and the
 * type with RESULT_OK and closes the screen; start() launches it for a result under REQUEST_CODE.
 */
package cn.elrotia.student.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.common.list.CommonViewHolder;
import cn.elrotia.common.list.LoadMoreAdapter;
import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.Toaster;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.user.api.UserRepository;
import cn.elrotia.student.user.bean.DictItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchCollegeSubjectActivity extends NavBaseActivity {

    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ConstraintLayout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.delete)
    ImageView mDelete;


    //本科院校
    public static final int UNDERGRADUATE_SCHOOL = 1;

    //本科专业
    public static final int UNDERGRADUATE_SUBJECT = 2;

    //研究生院校
    public static final int POSTGRADUATE_SCHOOL = 3;

    //研究生专业
    public static final int POSTGRADUATE_SUBJECT = 4;

    private static final int DEBOUNCE_MS = 400;

    public static final int REQUEST_CODE = 20;

    /**
     * EXTRA_TYPE carries the dictionary type in the launching intent and is sent back in the
     * result together with EXTRA_NAME and EXTRA_ID.
     */
    public static final String EXTRA_TYPE = "extra.type";
    public static final String EXTRA_NAME = "extra.name";
    public static final String EXTRA_ID = "extra.id";

    private LoadMoreAdapter<DictItem> adapter;

    /**
     * Read from the intent in onCreate, with UNDERGRADUATE_SCHOOL as the default; a value outside
     * the four constants gets the postgraduate subject hint and search.
     */
    private int type;
    private UserRepository repository;

    /**
     * View type for header rows, chosen in getItemViewType and mapped to the title layout in
     * getLayoutIdForViewType.
     */
    public static final int ITEM_TYPE = 11;
    /**
     * Last non-empty trimmed query; clearing the field leaves it unchanged, and it stays null
     * until the user first types.
     */
    private String keyword;

    private void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }


    /**
     * Must run after type and repository are set: it picks the hint from type and builds the
     * adapter whose requests go through repository.
     */
    private void init() {
        if (type == UNDERGRADUATE_SCHOOL) {
            mContent.setHint(R.string.undergraduate_school_hint);
        } else if (type == UNDERGRADUATE_SUBJECT) {
            mContent.setHint(R.string.undergraduate_subject_hint);
        } else if (type == POSTGRADUATE_SCHOOL) {
            mContent.setHint(R.string.postgraduate_school_hint);
        } else {
            mContent.setHint(R.string.postgraduate_subject_hint);
        }

        adapter = new LoadMoreAdapter<DictItem>(R.layout.search_school_subject_item) {
            @Override
            public int getLayoutIdForViewType(int viewType) {
                if (viewType == ITEM_TYPE) {
                    return R.layout.search_school_subject_title_item;
                }
                return super.getLayoutIdForViewType(viewType);
            }

            @Override
            public void bindEmptyViewHolder(CommonViewHolder holder, boolean isError) {
                super.bindEmptyViewHolder(holder, isError);
                holder.setText(R.id.hint, getString(R.string.company_search_empty));
                holder.setImageResource(R.id.img, R.mipmap.sha_fa);
            }


            @Override
            public int getItemViewType(int position) {
                // Rows whose name equals either of these two literal names use the header layout
                // instead of the normal item layout.
                if (getItem(position) != null && ("学术硕士".equals(getItem(position).name) || "专业硕士".equals(getItem(position).name))) {
                    return ITEM_TYPE;
                }
                return super.getItemViewType(position);
            }

            @Override
            public void bindItemViewHolder(CommonViewHolder<DictItem> holder, int position) {
                TextView textView = (TextView) holder.getView(R.id.content);
                // Every occurrence of the current trimmed query in the name is wrapped in a blue
                // font tag and the string is parsed as HTML; for query "ab", the name "abab" shows
                // two highlighted "ab" runs.
                String key = mContent.getText().toString().trim();
                String name = getItem(position).name;
                String s = "<font color='#207dd4'>" + key + "</font>";
                String replace = name.replace(key, s);
                textView.setText(Html.fromHtml(replace));
            }

            @Override
            public Observable<List<DictItem>> requestPage(int page, int totalItemCount) {
                // Pages start at 1, so a request for page 0 or below asks for page 1.
                if (page < 1) {
                    page = 1;
                }
                return searchEntries(page);
            }

            @Override
            public int getEmptyLayoutId(boolean isError) {
                return R.layout.adapter_empty_layout;
            }
        };
        // The second argument is true for every type except POSTGRADUATE_SUBJECT, whose search is
        // the only one that takes no page number.
        adapter.attachRecyclerView(mRecyclerView, type != POSTGRADUATE_SUBJECT);

        //list click事件
        adapter.setOnItemClickListener(new CommonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                DictItem item = adapter.getItem(position);
                Intent intent = new Intent();
                String name = item.name;
                String id = item.id;
                // A tap on an item with an empty or null id does nothing; otherwise the keyboard
                // is hidden after the result is set, and the screen closes.
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra(EXTRA_NAME, name);
                    intent.putExtra(EXTRA_ID, id);
                    intent.putExtra(EXTRA_TYPE, type);
                    setResult(RESULT_OK, intent);
                    hideKeyboard(SearchCollegeSubjectActivity.this, mContent);
                    finish();
                }
            }
        });
    }


    private BaseErrorObserver<List<DictItem>> createSearchObserver() {
        return new BaseErrorObserver<List<DictItem>>() {
            @Override
            public void onNext(List<DictItem> items) {
                adapter.setItems(items);
            }
        };
    }

    public static void start(Activity activity, int type) {
        Intent starter = new Intent(activity, SearchCollegeSubjectActivity.class);
        starter.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(starter, REQUEST_CODE);
    }

    /**
     * Each branch wraps a single value and switchMaps it to a repository call, so keyword and page
     * are read only when the returned Observable is subscribed, not when it is built. School
     * searches pass the flag pair (true, false) for undergraduate or (false, true) for
     * postgraduate, and postgraduate subjects use searchSubjectsWithDegrees, which is not given
     * the page.
     */
    private Observable<List<DictItem>> searchEntries(final int page) {
        if (type == UNDERGRADUATE_SCHOOL) {
            return Observable.just(1)
                    .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Integer, ObservableSource<? extends List<DictItem>>>() {
                        @Override
                        public ObservableSource<? extends List<DictItem>> apply(Integer integer) throws Exception {
                            return repository.searchSchools(true, false, keyword, page);
                        }
                    });
        } else if (type == UNDERGRADUATE_SUBJECT) {
            return Observable.just(1)
                    .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Object, Observable<List<DictItem>>>() {
                        @Override
                        public Observable<List<DictItem>> apply(Object o) throws Exception {
                            return repository.getSubjects(keyword, page);
                        }
                    });
        } else if (type == POSTGRADUATE_SCHOOL) {
            return Observable.just(1)
                    .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Integer, ObservableSource<? extends List<DictItem>>>() {
                        @Override
                        public ObservableSource<? extends List<DictItem>> apply(Integer integer) throws Exception {
                            return repository.searchSchools(false, true, keyword, page);
                        }
                    });
        } else {
            // 搜索研究生专业
            return Observable.just(1)
                    .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Object, ObservableSource<? extends List<DictItem>>>() {
                        @Override
                        public ObservableSource<? extends List<DictItem>> apply(Object o) throws Exception {
                            return repository.searchSubjectsWithDegrees(keyword);
                        }
                    });
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_search;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarDarkMode(this, true);
        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();
        ViewGroup.LayoutParams params = mConstraintLayout.getLayoutParams();
        // From API 21 the status bar height is added to the header's existing top padding, so 8 px
        // of padding with a 24 px status bar becomes 32 px. Below API 21 the top padding is
        // replaced with a fixed 44 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            mConstraintLayout.setLayoutParams(params);
            mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), mConstraintLayout.getPaddingTop() + statusHeight, mConstraintLayout.getPaddingRight(), mConstraintLayout.getPaddingBottom());
        } else {
            mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), DisplayUtils.dpToPx(44.0F), mConstraintLayout.getPaddingRight(), mConstraintLayout.getPaddingBottom());
        }
        type = getIntent().getIntExtra(EXTRA_TYPE, UNDERGRADUATE_SCHOOL);

        repository = UserRepository.getInstance();

        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();

        init();
    }


    @OnTextChanged(value = R.id.content, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void textChange() {
        String key = mContent.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            keyword = key;
            if (mDelete != null) {
                mDelete.setVisibility(View.VISIBLE);
            }
            // 用新关键字重新加载列表
            adapter.retry();
        } else {
            if (mDelete != null) {
                mDelete.setVisibility(View.GONE);
            }
        }

    }

    @OnClick(R.id.delete)
    void delete() {
        mContent.setText("");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        finish();
    }

    @OnEditorAction(R.id.content)
    boolean editListener(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = mContent.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                Toaster.showShortText(SearchCollegeSubjectActivity.this, getString(R.string.search_key));
                return true;
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(SearchCollegeSubjectActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            this.keyword = key;
            // 用新关键字重新加载列表
            adapter.retry();
            return true;
        }
        return false;
    }

}
