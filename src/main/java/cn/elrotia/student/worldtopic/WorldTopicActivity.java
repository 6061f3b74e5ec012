/*
 * Lists world-topic categories as tabs over a ViewPager of WorldTopicFragment pages. onCreate
 * reads the requested start tab and calls init(), which fetches the category list on an IO thread
 * and passes it to setupTabs() on the main thread, or shows the error view on failure. setupTabs()
 * builds one fragment and title per category, installs custom tab views and restyles tabs as the
 * selection changes; the retry view runs init() again. The request Disposable is shared by init()
 * and onDestroy so only the latest request stays live.
 */
package cn.elrotia.student.worldtopic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.NavBaseActivity;
import cn.elrotia.student.home.TabPagerAdapter;
import cn.elrotia.student.network.ApiError;
import cn.elrotia.student.network.ApiManager;
import cn.elrotia.student.network.BaseErrorObserver;
import cn.elrotia.student.webview.FunctionWebActivity;
import cn.elrotia.student.worldtopic.data.WorldTopicRepository;
import cn.elrotia.student.worldtopic.api.bean.WorldTopicBean;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class WorldTopicActivity extends NavBaseActivity {
    private static final String EXTRA_POSITION = "world_topic_position";

    @BindView(R.id.world_topic_tab)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.app_error_body)
    View appErrorBody;

    private Disposable requestDisposable;
    /**
     * Start tab from the launch intent, clamped in setupTabs to the last tab actually built.
     */
    private int tabPosition;

    /**
     * Disposing the previous request first means a retry tap while a request is in flight drops
     * the older result instead of building the tabs twice.
     */
    private void init() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        //获取数据
        WorldTopicRepository.getInstance().getTopicTypes(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseErrorObserver<List<WorldTopicBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The super call keeps whatever BaseErrorObserver does on subscribe; the
                        // Disposable is stored for disposal on retry or destroy.
                        super.onSubscribe(d);
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(List<WorldTopicBean> typeBeans) {
                        setupTabs(typeBeans);
                        if (appErrorBody != null){
                            appErrorBody.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 报错提醒
                        if (e instanceof HttpException) {
                            // HTTP failures try to parse the error body into an ApiError; when the
                            // body is missing or cannot be parsed, the plain error view is shown
                            // instead of the API message.
                            HttpException httpException = (HttpException) e;
                            int errorCode = httpException.code();
                            // 取出具体报错信息
                            Response<?> response = httpException.response();
                            ApiError error = null;
                            try {
                                if (response != null && response.errorBody() != null) {
                                    error = ApiManager.getInstance().parseResponse(response.errorBody());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if(error!=null) {
                                showApiError(errorCode, error);
                            }else {
                                showErrorView();
                            }
                        } else {
                            // 错误信息为 closed 时不显示错误视图
                            if(!"closed".equals(e.getMessage())) {
                                showErrorView();
                            }
                        }
                    }

                });
    }

    @SuppressLint("WrongConstant")
    private void setupTabs(List<WorldTopicBean> typeList) {
        if (mViewPager != null && mTabLayout != null){
            List<Fragment> fragments = new ArrayList<>();
            List<String> tabTitleList = new ArrayList<>();
            if(typeList!=null){
                if (typeList.size() > 4){
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
            }
            for (int i = 0; i < typeList.size(); i++) {
                //前五个标签使用固定标题，其余使用接口返回的名称
                if (i == 0){
                    tabTitleList.add("教育新事");
                }else if (i == 1){
                    tabTitleList.add("科技新事");
                }else if (i == 2){
                    tabTitleList.add("商业新事");
                }else if (i == 3){
                    tabTitleList.add("政界新事");
                }else if (i == 4){
                    tabTitleList.add("活动新事");
                }else{
                    tabTitleList.add(typeList.get(i).name);
                }

                Fragment fragment =  WorldTopicFragment.newInstance();
                Bundle bundle = new Bundle();
                // Each fragment gets its category id, name and index as arguments; the name is the
                // one from the API even for the first five tabs, whose titles are fixed.
                bundle.putString("bundle_type_id", typeList.get(i).id);
                bundle.putString("bundle_type_name", typeList.get(i).name);
                bundle.putInt("bundle_type_index", i);
                fragment.setArguments(bundle);

                fragments.add(fragment);
            }
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, tabTitleList);
            // The offscreen limit equals the tab count, so every page stays alive once created and
            // switching tabs does not rebuild it.
            mViewPager.setOffscreenPageLimit(tabTitleList.size());
            mViewPager.setAdapter(pagerAdapter);
            // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are
            // attached after it, one per tab by index.
            mTabLayout.setupWithViewPager(mViewPager);
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(pagerAdapter.createWorldTabView(i));
                }
            }

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // 点击的Tab选中
                    int position = tab.getPosition();
                    // false jumps straight to the page without the swipe animation.
                    mViewPager.setCurrentItem(position, false);
                    updateTabStyle(tab, true, position);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // 未选中Tab
                    int position = tab.getPosition();
                    updateTabStyle(tab, false, position);
                }
            });
            // 显示初始选中
            int initPosition = tabPosition = Math.min(tabPosition, mTabLayout.getTabCount() -1);
            TabLayout.Tab tab = mTabLayout.getTabAt(initPosition);
            mViewPager.setCurrentItem(tabPosition, false);
            updateTabStyle(tab, true, tabPosition);
        }
    }

    @OnClick(R.id.load_retry)
    void retryLoad() {
        init();
    }

    private void showErrorView() {
        if (appErrorBody  != null){
            appErrorBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first tab gets a 12 dp left margin, so the strip starts 12 dp in while the other
     * tabs sit flush; selected tabs get the accent colour, bold text and accent indicator, the
     * rest black text, normal weight and a pale indicator.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected, int position) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView nameView = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        ConstraintLayout bodyLayout = tab.getCustomView().findViewById(R.id.tab_body);
        if (bodyLayout != null){
            ConstraintLayout.LayoutParams bodyLayoutParams = (ConstraintLayout.LayoutParams) bodyLayout.getLayoutParams();
            if (position == 0){
                bodyLayoutParams.leftMargin = DisplayUtils.dpToPx(12.0F);
            }else{
                bodyLayoutParams.leftMargin = 0;
            }
            bodyLayout.setLayoutParams(bodyLayoutParams);
        }

        if (selected) {
            nameView.setTextColor(getResources().getColor(R.color.color_ca4b61));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setBackgroundResource(R.drawable.rectangle_round_ca4b61_4);
        } else {
            nameView.setTextColor(getResources().getColor(R.color.black));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicator.setBackgroundResource(R.drawable.rectangle_round_f5f5f5_4);
        }
    }

    /**
     * selectedPosition becomes the first tab shown; values past the end are clamped down to the
     * last tab.
     */
    public static void startActivity(Context context, int selectedPosition) {
        Intent intent = new Intent(context, WorldTopicActivity.class);
        intent.putExtra(EXTRA_POSITION, selectedPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.main_nav_tab_world_headlines));
        super.setTitleRightImage(0);
        super.setTitleRightMessage(true, 0);
        // Defaults to 0, the first tab, when no position was passed.
        tabPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        init();
        // titleRightImageView comes from NavBaseActivity and may be null, so the click handler is
        // only set when it exists.
        if (titleRightImageView != null) {
            titleRightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FunctionWebActivity.start(WorldTopicActivity.this, 8);
                }
            });
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_world_topic;
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops a pending request from calling setupTabs or the error view
        // after the screen is gone.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        super.onDestroy();
    }
}
