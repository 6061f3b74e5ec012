/*
 * Activity base that builds a standard screen: a base layout with a toolbar inflated from a
 * ViewStub, and the subclass's content inflated into a second stub. onCreate runs initContentView,
 * binds ButterKnife to the finished views, hides the toolbar if it is disabled, pads the default
 * toolbar for the status bar and removes the navigation icon. Back is then handled by the back_img
 * view, which finishes the activity. Subclasses choose layouts by overriding the three layout
 * getters and can turn the toolbar off with isToolbarEnabled. The title setters write into a
 * custom title view because the action bar's own title is switched off.
 */
package cn.elrotia.student.common;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;

public abstract class NavBaseActivity extends BaseActivity {

    protected Toolbar toolbar;
    /**
     * toolbat标题
     */
    protected TextView titleView;
    protected TextView titleRightView;
    protected TextView titleRightImageView;
    protected LinearLayout messageContainer;
    protected TextView messageCountView;
    private ImageView backImage;

    /**
     * Set in onCreate by ButterKnife and released in onDestroy.
     */
    private Unbinder unbinder;

    private boolean backDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();
        // Binding must come after initContentView so that the views from the content stub exist.
        unbinder = ButterKnife.bind(this);
        if (!isToolbarEnabled()) {
            // When the toolbar is disabled, initToolbar never ran, so this call is the first
            // lookup.
            getToolBar().setVisibility(View.GONE);
        }
        // The status-bar adjustment applies only to the default appbar layout; custom toolbar
        // layouts keep their own size.
        if(getToolbarLayoutRes() == R.layout.appbar_base && isToolbarEnabled()) {
            setToolbarParams(toolbar);
        }
        StatusBarUtils.setStatusBarDarkMode(this, true);
        // Removes the up arrow that initContentView enabled, leaving back_img as the back control.
        disableBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    public void setBoldTitle(CharSequence title){
        if(titleView != null){
            // Keeps the current typeface family and adds bold.
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleRight(CharSequence text){
        if(titleRightView != null){
            titleRightView.setVisibility(View.VISIBLE);
            titleRightView.setText(text);
        }
    }

    public void setTitleRightImage(int resId){
        if(titleRightImageView != null){
            titleRightImageView.setVisibility(View.VISIBLE);
            titleRightImageView.setBackgroundResource(resId);
        }
    }

    public TextView getTitleView(){
        return titleView;
    }

    public void setTitleRightMessage(boolean isShow, int size){
        // When shown, a count of 0 hides only the badge while the container stays, and counts
        // above 99 read 99+ (150 gives 99+, 7 gives 7). isShow false hides the whole container.
        if(messageContainer!= null && isShow){
            if(size > 0){
                messageCountView.setVisibility(View.VISIBLE);
            } else {
                messageCountView.setVisibility(View.GONE);
            }
            messageContainer.setVisibility(View.VISIBLE);
            messageCountView.setText(size > 99 ? "99+": (size + ""));
        } else if(!isShow && messageContainer != null){
            messageContainer.setVisibility(View.GONE);
        }
    }

    public void setToolbarParams(Toolbar toolbar) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Height and top padding both grow by the status bar height so the toolbar content sits
        // below the status bar. For example, with dpToPx(44) at 132 px and a 72 px status bar, the
        // height becomes 204 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusbarH = StatusBarUtils.getStatusBarHeight(this);
            params.height = DisplayUtils.dpToPx(44.0F) + statusbarH;
            toolbar.setLayoutParams(params);
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusbarH, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        } else {
            params.height = DisplayUtils.dpToPx(44.0F);
            toolbar.setLayoutParams(params);
        }
    }

    @Override
    public void setTitle(@StringRes int res) {
        super.setTitle(res);
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    public void disableBack() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
        }
    }

    public void hindLeftBack() {
        if (backImage != null) {
            backImage.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceType")
    public Toolbar getToolBar() {
        // Looked up once and cached. The title views and back image are found in the same pass.
        if (toolbar == null) {
            ViewStub toolbarStub = findViewById(R.id.appbar_view_stub);
            // A stub plus a positive layout inflates that layout. A ViewStub removes itself once
            // inflated, so a later call with toolbar still null takes the findViewById branch.
            if(toolbarStub != null && getToolbarLayoutRes() > 0){
                toolbarStub.setLayoutResource(getToolbarLayoutRes());
                View inflated = toolbarStub.inflate();
                if(inflated instanceof Toolbar){
                    toolbar = (Toolbar) inflated;
                } else{
                    // A layout whose root is not a Toolbar needs a child with id toolbar;
                    // otherwise toolbar stays null.
                    toolbar = inflated.findViewById(R.id.toolbar);
                }
            } else{
                toolbar = findViewById(R.id.toolbar);
            }

            // Looked up across the whole activity, so these views may sit in the toolbar or the
            // content. Any of them may be null, which is why the setters check before use.
            titleView = findViewById(R.id.toolbar_title);
            titleRightView = findViewById(R.id.toolbar_right_text);
            titleRightImageView = findViewById(R.id.toolbar_right_image);
            messageContainer = findViewById(R.id.toolbar_message_container);
            messageCountView = findViewById(R.id.toolbar_message_count);
            backImage = findViewById(R.id.back_img);
            if (backImage != null) {
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

        return toolbar;
    }


    @SuppressLint("ResourceType")
    protected void initContentView(){
        setContentView(getBaseLayoutRes());
        if(isToolbarEnabled()) {
            initToolbar();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Hides the action bar's own title, which is why the setTitle overrides also write
                // to titleView.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        ViewStub contentStub = findViewById(R.id.base_content_stub);
        // The default 0 inflates no content; subclasses supply their layout by overriding
        // getContentLayoutRes.
        if(contentStub != null && getContentLayoutRes() > 0){
            contentStub.setLayoutResource(getContentLayoutRes());
            contentStub.inflate();
        }
    }

    protected Toolbar initToolbar(){
        Toolbar toolbar = getToolBar();
        setSupportActionBar(toolbar);
        return toolbar;
    }

    protected @LayoutRes
    int getBaseLayoutRes(){
        return R.layout.base_nav_content;
    }

    protected @LayoutRes
    int getContentLayoutRes(){
        return 0;
    }

    protected @LayoutRes
    int getToolbarLayoutRes(){
        return R.layout.appbar_base;
    }

    protected boolean isToolbarEnabled(){
        return true;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            if (resources != null && resources.getConfiguration() != null) {
                if (resources.getConfiguration().fontScale != 1.0f) {
                    Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = 1;//设置默认字体大小
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }
}
