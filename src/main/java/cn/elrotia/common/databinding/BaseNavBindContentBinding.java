/*
 * Abstract data binding type for base_nav_bind_content. Its LinearLayout content area holds two
 * ViewStubs, one for the app bar and one for the page body, and each is wrapped in a ViewStubProxy
 * so that its layout can be inflated later. The inflate overloads all end in
 * ViewDataBinding.inflateInternal, and the bind overloads in ViewDataBinding.bind, with that
 * layout id; the default component is filled in wherever none is passed.
 */
package cn.elrotia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import cn.elrotia.common.R;

/**
 * base_nav_bind_content 布局的绑定类，包含 AppBar 与内容区两个 ViewStub
 */
public abstract class BaseNavBindContentBinding extends ViewDataBinding {

    /**
     * The proxy fields stay valid before and after inflation, but the stub's own binding is
     * available through getBinding only after the stub has been inflated.
     */
    @NonNull
    public final ViewStubProxy appbarViewStub;

    @NonNull
    public final LinearLayout baseContent;

    @NonNull
    public final ViewStubProxy baseContentStub;

    protected BaseNavBindContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ViewStubProxy appbarViewStub, LinearLayout baseContent, ViewStubProxy baseContentStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbarViewStub = appbarViewStub;
        this.baseContent = baseContent;
        this.baseContentStub = baseContentStub;
    }
    /**
     * Delegates without a parent view, so the inflated root is not attached anywhere.
     */
    @NonNull
    public static BaseNavBindContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BaseNavBindContentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BaseNavBindContentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (BaseNavBindContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_nav_bind_content, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static BaseNavBindContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (BaseNavBindContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_nav_bind_content, null, false, component);
    }

    /**
     * Binds a view already inflated from base_nav_bind_content rather than creating a new one.
     */
    public static BaseNavBindContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BaseNavBindContentBinding bind(@NonNull View view, @Nullable Object component) {
        return (BaseNavBindContentBinding)ViewDataBinding.bind(component, view, R.layout.base_nav_bind_content);
    }
}
