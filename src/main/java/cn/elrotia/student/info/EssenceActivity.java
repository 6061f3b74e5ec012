/*
 * Shows subject categories as swipeable tabs. On create and on retry it checks the network, loads
 * the subject list on an IO thread and, back on the main thread, builds one EssenceFragment per
 * subject, wires them into the ViewPager through TabPagerAdapter and gives each TabLayout tab a
 * custom view. The error body is shown when offline or when the load fails, and hidden on success.
 * The one in-flight subscription is kept in disposable so that a new load or destruction cancels
 * the previous one, and updateTabStyle restyles tabs whenever the selection changes.
 */
package cn.elrotia.student.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.home.TabPagerAdapter;
import cn.elrotia.student.info.api.InfoRepository;
import cn.elrotia.student.info.api.SubJectBean;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.webview.FunctionWebActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class EssenceActivity extends NavBaseActivity {
    /**
     * Intent key for the tab to open on; when it is absent the index defaults to 0.
     */
    private static final String EXTRA_TOPIC_POSITION = "world_topic_position";
    @BindView(R.id.world_topic_tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.app_error_body)
    View appErrorBody;
    /**
     * Requested tab index, clamped to the last tab once the tabs exist.
     */
    private int topicPosition;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_world_topic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.main_nav_tab_knowledge_essence));
        setTitleRightImage(0);
        setTitleRightMessage(true, 0);
        Intent i = getIntent();
        topicPosition = i.getIntExtra(EXTRA_TOPIC_POSITION, 0);
        init();
        // Wired only when the base activity provides a right title image; a tap opens
        // FunctionWebActivity.
        if (titleRightImageView != null)
            titleRightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FunctionWebActivity.start(EssenceActivity.this, 8);
                }
            });
    }



    /**
     * Subscription of the current subject load; it is set in onSubscribe and disposed by init
     * before a reload and by onDestroy.
     */
    private io.reactivex.disposables.Disposable disposable;

    @Override
    public void onDestroy() {
        // Disposing here stops a late response from building tabs after the activity is gone.
        if (disposable != null) {
            disposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * Bound to the load_retry view; it reruns the whole load, including the network check.
     */
    @OnClick(R.id.load_retry)
    void retryLoad() {
        init();
    }

    private void init() {
        // Cancel any earlier request first, so repeated retries don't leave two responses both
        // building tabs.
        if (disposable != null) {
            disposable.dispose();
        }
        // When offline only the error body is shown and no request is made; the retry view is the
        // way back.
        if (!NetworkUtils.isNetworkConnectedAndAvailable(this)) {
            if (appErrorBody != null)
                appErrorBody.setVisibility(View.VISIBLE);
            return;
        }
        // The request runs on the IO scheduler and results arrive on the main thread, where views
        // can be touched.
        InfoRepository.getInstance().loadSubjectHome(1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseErrorObserver<List<SubJectBean>>() {
            @Override
            public void onNext(List<SubJectBean> parents) {
                populateTabs(parents);
                if (appErrorBody != null)
                    appErrorBody.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // HTTP failures try to parse the error body into an ApiError; if parsing fails or
                // there is no body, the plain error view is shown instead.
                if (e instanceof HttpException) {
                    HttpException exception = (HttpException) e;
                    int statusCode = exception.code();
                    Response response = exception.response();
                    ApiError error = null;
                    if (response != null && response.errorBody() != null) {
                        try {
                            error = ApiManager.getInstance().parseResponse(response.errorBody());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (error != null) {
                        showApiError(statusCode, error);
                    } else {
                        showErrorView();
                    }
                } else {
                    // An error whose message is exactly "closed" is ignored and leaves the screen
                    // as it is; every other non-HTTP error shows the error view.
                    if (!"closed".equals(e.getMessage())) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposable = d;
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void populateTabs(List<SubJectBean> parents) {
        // The views may already be unbound, so nothing is built without both views and a list.
        if (mViewPager == null || mTabLayout == null || parents == null) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> images = new ArrayList<>();
        // Up to four tabs share the width and five or more scroll; for example, 5 subjects give
        // MODE_SCROLLABLE.
        if (parents.size() > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        for (int i = 0; i < parents.size(); i++) {
            // Images always come from the subject; titles are fixed strings for positions 0 to 5,
            // and from index 6 on the subject's own name is used.
            images.add(parents.get(i).image);
            if (i == 0) {
                titles.add("赛前必备");
            } else if (i == 1) {
                titles.add("拿证高手");
            } else if (i == 2) {
                titles.add("优质书刊");
            } else if (i == 3) {
                titles.add("人物传记");
            } else if (i == 4) {
                titles.add("影视独家");
            } else if (i == 5) {
                titles.add("社交达人");
            } else {
                titles.add(parents.get(i).name);
            }
            // Each page gets its SubJectBean through its arguments under "extra_bean".
            Fragment fragment = EssenceFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_bean", parents.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        final TabPagerAdapter adapter = new TabPagerAdapter(images,getSupportFragmentManager(), this,
                fragments, titles);
        // The offscreen limit equals the tab count, so no page is destroyed when the user moves
        // away from it.
        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so custom views can be set only
        // after this call.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.createTabView(i));
        }
        // The listener is added after the tabs exist; it moves the pager without scroll animation
        // and restyles the newly selected and unselected tabs.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position,false);
                updateTabStyle(tab, true, position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(tab, false, position);
            }
        });
        // Clamp the requested tab, for example 7 with 5 tabs gives 4. The explicit updateTabStyle
        // covers a tab that was already selected before the listener was added, such as tab 0.
        topicPosition = Math.min(topicPosition, mTabLayout.getTabCount() - 1);
        final TabLayout.Tab tab = mTabLayout.getTabAt(topicPosition);
        mViewPager.setCurrentItem(topicPosition,false);
        updateTabStyle(tab, true, topicPosition);
    }

    private void showErrorView() {
        if (appErrorBody != null)
            appErrorBody.setVisibility(View.VISIBLE);
    }

    /**
     * 更新Tab样式
     * @param selected 是否已选中
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected, int position){
        try {
            // Only custom views from createTabView carry these ids; a tab without a custom view or
            // without text is left untouched.
            if (tab == null || tab.getCustomView() == null) {
                return;
            }
            TextView text = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            View shadow = tab.getCustomView().findViewById(R.id.tab_view_shadow);
            View shadow_select = tab.getCustomView().findViewById(R.id.tab_view_shadow_select);
            View shadow_select_bg = tab.getCustomView().findViewById(R.id.tab_text_bg_select);
            ConstraintLayout tabBody = tab.getCustomView().findViewById(R.id.course_tab_body);
            if (text == null) {
                return;
            }
            // The first tab gets a 12dp left margin and every other tab gets none, so the row
            // starts inset.
            if (tabBody != null) {
                ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) tabBody.getLayoutParams();
                if (position == 0) {
                    layout.leftMargin =  DisplayUtils.dpToPx(12.0F);
                } else {
                    layout.leftMargin = 0;
                }
                tabBody.setLayoutParams(layout);
            }
            // Selection toggles the selected background between visible and invisible and swaps
            // the text color resource; the shadow is made visible in both states.
            if (selected) {
                if (shadow != null) {
                    shadow.setVisibility(View.VISIBLE);
                }
                if (shadow_select_bg != null) {
                    shadow_select_bg.setVisibility(View.VISIBLE);
                }
                text.setTextColor(getResources().getColor(R.color.color_ffffff));
            } else {
                if (shadow != null) {
                    shadow.setVisibility(View.VISIBLE);
                }
                if (shadow_select_bg != null) {
                    shadow_select_bg.setVisibility(View.INVISIBLE);
                }
                text.setTextColor(getResources().getColor(R.color.color_ccffffff));
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of the layout params, is only logged, so
            // styling never breaks a tab switch.
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen without the topic extra, so it starts on the first tab.
     */
    public static void startActivity(Context from) {
        Intent i = new Intent(from, EssenceActivity.class);
        from.startActivity(i);
    }
}
