/*
 * Holds the home screen's five views as public final fields, which a subclass's constructor fills,
 * and inflates activity_home into a binding.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.tv.libflow.widget.TvHorizontalGridView;

/**
 * Base binding for the home screen (activity_home): header shortcuts, tab row and tab pages.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final TvHorizontalGridView hgvHeader;

  @NonNull
  public final TvHorizontalGridView hgvHomeTab;

  @NonNull
  public final ProgressBar pbVideoLoading;

  @NonNull
  public final ViewPager vpContent;

  /**
   * _localFieldCount is the number of observable fields the binding watches;
   * ActivityHomeBindingImpl passes 0.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flEmpty, TvHorizontalGridView hgvHeader, TvHorizontalGridView hgvHomeTab,
      ProgressBar pbVideoLoading, ViewPager vpContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flEmpty = flEmpty;
    this.hgvHeader = hgvHeader;
    this.hgvHomeTab = hgvHomeTab;
    this.pbVideoLoading = pbVideoLoading;
    this.vpContent = vpContent;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToParent false, so the caller must add binding.getRoot()
    // itself. The default binding component is passed on.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, DataBindingUtil.getDefaultComponent());
  }
}
