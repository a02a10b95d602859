/*
 * Declares the title image and title text views and a bindable BaseHeaderItem for the row header
 * layout, leaving setHeaderInfo to a generated subclass. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_home_row_header; those without a
 * component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.home.presenter.header.BaseHeaderItem;

/**
 * The Base class for the data binding. Never directly instantiate this class, use a subclass.
 */
public abstract class ItemHomeRowHeaderBinding extends ViewDataBinding {
  /**
   * Both view fields are final and are filled once by the constructor from views the subclass
   * locates in the inflated layout.
   */
  @NonNull
  public final AppCompatImageView imgTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the last value given to setHeaderInfo, or null before any call; getHeaderInfo returns it
   * unchanged.
   */
  @Bindable
  protected BaseHeaderItem mHeaderInfo;

  protected ItemHomeRowHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTitle = imgTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setHeaderInfo(@Nullable BaseHeaderItem headerInfo);

  @Nullable
  public BaseHeaderItem getHeaderInfo() {
    return mHeaderInfo;
  }

  @NonNull
  public static ItemHomeRowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot false with a non-null root lets the root supply layout parameters
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_home_row_header, root,
   * attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemHomeRowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHomeRowHeaderBinding>inflateInternal(inflater, R.layout.item_home_row_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeRowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_home_row_header, null, false,
   * component)
   */
  @NonNull
  @Deprecated
  public static ItemHomeRowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated without a parent and returned detached.
    return ViewDataBinding.<ItemHomeRowHeaderBinding>inflateInternal(inflater, R.layout.item_home_row_header, null, false, component);
  }

  @NonNull
  public static ItemHomeRowHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemHomeRowHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout; the cast assumes the view was built from
    // R.layout.item_home_row_header.
    return (ItemHomeRowHeaderBinding)bind(component, view, R.layout.item_home_row_header);
  }
}
