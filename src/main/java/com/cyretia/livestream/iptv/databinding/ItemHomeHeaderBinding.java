/*
 * Declares the view field and the bindable headerInfo value of the header layout's binding,
 * leaving the setter to a generated subclass. The static inflate and bind methods all funnel into
 * ViewDataBinding.inflateInternal or bind with R.layout.item_home_header, which build that
 * subclass; the overloads without a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.HomeHeaderInfo;

/**
 * The Base class for the data binding. Never directly instantiate this class, use a subclass.
 */
public abstract class ItemHomeHeaderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivHomeHeader;

  /**
   * Written by the subclass's setHeaderInfo; getHeaderInfo returns it as last set, or null before
   * any set.
   */
  @Bindable
  protected HomeHeaderInfo mHeaderInfo;

  protected ItemHomeHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivHomeHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHomeHeader = ivHomeHeader;
  }

  /**
   * The implementation stores the value and schedules a rebind of the views.
   */
  public abstract void setHeaderInfo(@Nullable HomeHeaderInfo headerInfo);

  @Nullable
  public HomeHeaderInfo getHeaderInfo() {
    return mHeaderInfo;
  }

  @NonNull
  public static ItemHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_home_header, root,
   * attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHomeHeaderBinding>inflateInternal(inflater, R.layout.item_home_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_home_header, null, false,
   * component)
   */
  @NonNull
  @Deprecated
  public static ItemHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned detached, and the
    // caller must add it to a container itself.
    return ViewDataBinding.<ItemHomeHeaderBinding>inflateInternal(inflater, R.layout.item_home_header, null, false, component);
  }

  @NonNull
  public static ItemHomeHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemHomeHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes the view came from
    // R.layout.item_home_header.
    return (ItemHomeHeaderBinding)bind(component, view, R.layout.item_home_header);
  }
}
