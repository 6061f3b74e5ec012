/*
 * Base screen for activities that own a view model. onCreate creates the view model, inflates a
 * content layout with an optional toolbar and an optional inner content stub, then connects the
 * view model's load-state LiveData to a progress dialog and registers the view model as a
 * lifecycle observer, which onDestroy undoes. getToolBar inflates the toolbar lazily from a
 * ViewStub and caches it in a field, and the title setters and back button read that field.
 * Subclasses shape the layout through the overridable layout-id and isToolbarEnabled hooks.
 * getResources pins the font scale so the system text-size setting does not enlarge text.
 */
package cn.elrotia.student.common.base;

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
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.base.livedata.StateLiveData;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.base.viewmodel.BasicViewModel;
import cn.elrotia.common.util.DisplayUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.student.R;
import cn.elrotia.student.common.BaseActivity;

public abstract class BaseViewModelActivity<VM extends BasicAndroidViewModel> extends BaseActivity {

    protected TextView titleView;
    protected Toolbar toolbar;
    protected LinearLayout titleRightMessageContainer;
    protected TextView titleRight;
    protected TextView titleRightMessageText;
    protected TextView titleRightImage;
    private Unbinder unbinder;
    /**
     * Created in onCreate, or lazily by getViewModel, and set back to null in onDestroy.
     */
    private VM viewModel;
    /**
     * Found during getToolBar; clicking it finishes the activity, and hindLeftBack hides it.
     */
    private ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so initViewObservable below has a model to subscribe to.
        viewModel = createViewModel();
        initContentView();
        initViewObservable();
        // Binding runs after initContentView so views inflated from the toolbar and content stubs
        // can already be found.
        unbinder = ButterKnife.bind(this);
        if(!isToolbarEnabled()){
            // With the toolbar disabled, initToolbar never ran, so this call still inflates the
            // toolbar stub and then hides it.
            getToolBar().setVisibility(View.GONE);
        }
        // Status-bar sizing applies only to the default app bar layout; a subclass that supplies
        // its own toolbar layout keeps that layout's height.
        if(getToolbarLayoutId() == R.layout.appbar_base && isToolbarEnabled()){
            setToolbarParams(toolbar);
        }
        StatusBarUtils.setStatusBarDarkMode(this,true);
        // initContentView turned on the home-as-up arrow; clearing the navigation icon leaves
        // back_img as the back control.
        disableBack();
    }

    /**
     * Lazily creates the model, so it also returns one when called before onCreate assigns the
     * field or after onDestroy clears it.
     */
    public VM getViewModel(){
        if(viewModel == null){
            viewModel = createViewModel();
        }
        return viewModel;
    }
    public abstract VM createViewModel();

    protected @LayoutRes int getContentLayoutId() {
        return R.layout.base_nav_content;
    }

    public void disableBack(){
        if(this.toolbar!=null){
            this.toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            try{
                // Example: a system setting of 1.3 is reset to 1.0 and written back with
                // updateConfiguration, so text loaded through this activity's resources is
                // measured at the standard size.
                if (res.getConfiguration() != null && res.getConfiguration().fontScale != 1.0f) {
                    Configuration configuration = res.getConfiguration();
                    configuration.fontScale=1.0f; // 1 - font size 标准值
                    res.updateConfiguration(configuration,res.getDisplayMetrics());
                }
            }catch (Exception e){
                // A failure while updating is printed, and the resources are returned as they are.
                e.printStackTrace();
            }
        }
        return res;
    }


    public TextView getTitleView() {
        return titleView;
    }

    @SuppressLint("ResourceType")
    public Toolbar getToolBar(){
        // Inflates at most once. The first call replaces the stub with the layout from
        // getToolbarLayoutId and caches the Toolbar, and later calls return the cached field. If
        // the stub is missing or the id is not positive, it falls back to a view with id toolbar
        // already present in the content layout.
        if (toolbar == null) {
            ViewStub toolbar_stub = findViewById(R.id.appbar_view_stub);
            if(toolbar_stub!=null && getToolbarLayoutId()>0){
                toolbar_stub.setLayoutResource(getToolbarLayoutId());
                View toolbarObject = toolbar_stub.inflate();
                // The inflated root may be the Toolbar itself or a wrapper that contains it.
                if(toolbarObject instanceof Toolbar){
                    toolbar = (Toolbar) toolbarObject;
                }else{
                    toolbar = toolbarObject.findViewById(R.id.toolbar);
                }
            }else{
                toolbar = findViewById(R.id.toolbar);
            }
            // Title and back views are looked up across the whole activity, so they are found
            // whether they came from the stub or from the content layout.
            titleView = findViewById(R.id.toolbar_title);
            back_img = findViewById(R.id.back_img);//返回按钮

            //返回按钮的监听
            if (back_img != null) {
                back_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        return toolbar;
    }


    /**
     * Subscribes handleLoadState to the model's load-state LiveData and adds the model to this
     * activity's lifecycle; a null model leaves nothing subscribed.
     */
    public void initViewObservable() {
        VM vm = getViewModel();
        if (vm == null) {
            return;
        }
        // Casting through Object lets the BasicViewModel test compile against the VM bound; the
        // second branch handles any other model.
        if ((Object) vm instanceof BasicViewModel) {
            BasicViewModel basicViewModel = (BasicViewModel) (Object) vm;
            observeLoadState(basicViewModel.getStateLiveData());
            getLifecycle().addObserver(basicViewModel);
        } else if (vm instanceof BasicAndroidViewModel) {
            BasicAndroidViewModel androidViewModel = (BasicAndroidViewModel) vm;
            observeLoadState(androidViewModel.getStateLiveData());
            getLifecycle().addObserver(androidViewModel);
        }
    }

    /**
     * Maps load-state codes to the progress dialog: 3 shows it with the loading string, 2, -1 and
     * 4 dismiss it, -2 finishes the activity, and any other value is ignored. Subclasses can
     * override it to react to more codes.
     */
    protected void handleLoadState(Integer loadState) {
        switch (loadState) {
            case 3:
                showProgressDialog(R.string.api_loading);
                break;
            case 2:
            case -1:
            case 4:
                dismissProgressDialog();
                break;
            case -2:
                finish();
                break;
            default:
        }
    }

    protected void observeLoadState(StateLiveData stateLiveData) {
        // With this activity as owner, updates stop once it is destroyed.
        stateLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer loadState) {
                handleLoadState(loadState);
            }
        });
    }

    @SuppressLint("ResourceType")
    protected void initContentView() {
        setContentView(getContentLayoutId());
        if(isToolbarEnabled()){
            // initToolbar has to run first so that getSupportActionBar returns the toolbar it just
            // installed.
            initToolbar();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The built-in title is hidden because setTitle writes titles into titleView.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        ViewStub content_stub = findViewById(R.id.base_content_stub);
        // Subclasses place their own screen in the content stub by returning a positive id from
        // getContentStubLayoutId; the default 0 leaves the stub uninflated.
        if(content_stub!=null && getContentStubLayoutId()>0){
            content_stub.setLayoutResource(getContentStubLayoutId());
            content_stub.inflate();
        }
    }

    protected boolean isToolbarEnabled(){
        return true;
    }

    protected @LayoutRes
    int getToolbarLayoutId() {
        return  R.layout.appbar_base;
    }

    protected Toolbar initToolbar() {
        Toolbar toolbar = getToolBar();
        setSupportActionBar(toolbar);
        return toolbar;
    }

    protected @LayoutRes
    int getContentStubLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Undoes the lifecycle registration made in initViewObservable, then clears the field.
        VM vm = getViewModel();
        if ((Object) vm instanceof BasicViewModel) {
            getLifecycle().removeObserver((BasicViewModel) (Object) vm);
        } else if (vm instanceof BasicAndroidViewModel) {
            getLifecycle().removeObserver((BasicAndroidViewModel) vm);
        }
        viewModel = null;
    }

    public void setBoldTitle(CharSequence title){
        if(titleView!=null){
            // Keeps the current typeface family and only adds bold.
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates the activity's own title, then mirrors it into the custom title view once
        // getToolBar has found it.
        super.setTitle(title);
        if(titleView!=null){
            titleView.setText(title);
        }
    }
    public void hindLeftBack(){
        if(back_img!=null){
            back_img.setVisibility(View.GONE);
        }

    }

    public void setTitleRight(CharSequence title){
        if(titleRight!=null){
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText(title);
        }
    }

    public void setTitleRightImage(int resId){
        if(titleRightImage!=null){
            titleRightImage.setVisibility(View.VISIBLE);
            titleRightImage.setBackgroundResource(resId);
        }
    }

    public void setTitleRightMessage(boolean show, int message){
        if(titleRightMessageContainer!=null && show){
            // Example: 5 shows "5" and 150 shows "99+", while 0 or less hides the count but still
            // shows the container; passing show as false hides the container whatever message is.
            if(message>0){
                titleRightMessageText.setVisibility(View.VISIBLE);
            }else{
                titleRightMessageText.setVisibility(View.GONE);
            }
            titleRightMessageContainer.setVisibility(View.VISIBLE);
            titleRightMessageText.setText(message>99?"99+":message+"");
        }
        else if(!show && titleRightMessageContainer!=null){
            titleRightMessageContainer.setVisibility(View.GONE);
        }
    }

    public void setToolbarParams(Toolbar toolbar){
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // From API 21 the toolbar height and its top padding both grow by the status-bar height,
        // so the 44dp bar content sits below the status-bar area. Example: 44dp at density 3 is
        // 132px, and a 72px status bar gives a height of 204px with 72px of extra top padding.
        if(Build.VERSION.SDK_INT >= 21){
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            toolbarParams.height =  DisplayUtils.dpToPx(44.0F)+statusBarHeight;
            toolbar.setLayoutParams(toolbarParams);
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,toolbar.getPaddingRight(),toolbar.getPaddingBottom());
        }else{
            toolbarParams.height =  DisplayUtils.dpToPx(44.0F);
            toolbar.setLayoutParams(toolbarParams);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        if(titleView!=null){
            titleView.setText(titleId);
        }
    }
}
