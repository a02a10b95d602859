/*
 * Declares the home page binding: the empty-state frame, the loading bar, the content grid and one
 * bindable home tab. The generated subclass implements setHomeTab. The static inflate method
 * creates a binding for fragment_home under an optional parent.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.tv.libflow.widget.TvVerticalGridView;

/**
 * Base binding for the fragment_home page layout; the subclass maps the views by id.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final ProgressBar pbVideoLoading;

  @NonNull
  public final TvVerticalGridView vgvContent;

  /**
   * Starts as null, and getHomeTab returns whatever it currently holds.
   */
  @Bindable
  protected HomeTabData.HomeTab mHomeTab;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flEmpty, ProgressBar pbVideoLoading, TvVerticalGridView vgvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flEmpty = flEmpty;
    this.pbVideoLoading = pbVideoLoading;
    this.vgvContent = vgvContent;
  }

  public abstract void setHomeTab(@Nullable HomeTabData.HomeTab homeTab);

  @Nullable
  public HomeTabData.HomeTab getHomeTab() {
    return mHomeTab;
  }

  /**
   * With attachToRoot false, the parent only supplies layout params and the new view is not added
   * to it, as in a fragment's onCreateView.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
