/*
 * Abstract data binding type for the appbar_base_bind layout that exposes the app bar, toolbar and
 * title views plus the bindable StringLiveData viewModel. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout, and both bind overloads end in
 * ViewDataBinding.bind. The data binding mapper decides which concrete subclass is built, and that
 * subclass implements setViewModel.
 */
package cn.elrotia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.elrotia.arch.base.livedata.StringLiveData;
import cn.elrotia.common.R;

import com.google.android.material.appbar.AppBarLayout;

/**
 * appbar_base_bind 布局的绑定类，标题文字来自 viewModel
 */
public abstract class AppbarBaseBinding2 extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  @Bindable
  protected StringLiveData viewModel;

  /**
   * The views arrive already resolved from the subclass's binding array; the local field count
   * tells the library how many observable slots to track.
   */
  protected AppbarBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, Toolbar toolbar, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable StringLiveData viewModel);

  @Nullable
  public StringLiveData getViewModel() {
    return viewModel;
  }

  @NonNull
  public static AppbarBaseBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component and delegates to the overload that inflates without a parent,
    // so the result is not attached to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppbarBaseBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppbarBaseBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while appbar_base_bind maps to a subclass of this type; root and
    // attachToRoot behave as they do in LayoutInflater.inflate.
    return (AppbarBaseBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.appbar_base_bind, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AppbarBaseBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (AppbarBaseBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.appbar_base_bind, null, false, component);
  }

  /**
   * Wraps a view already inflated from appbar_base_bind instead of inflating a new one.
   */
  public static AppbarBaseBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppbarBaseBinding2 bind(@NonNull View view, @Nullable Object component) {
    return (AppbarBaseBinding2)ViewDataBinding.bind(component, view, R.layout.appbar_base_bind);
  }
}
