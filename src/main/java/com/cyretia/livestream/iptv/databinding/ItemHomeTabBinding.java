/*
 * Declares the binding for one home tab item, which holds only a bindable home tab and exposes no
 * view fields. The generated subclass implements setHomeTab, and inflate creates the binding under
 * an optional parent.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;

/**
 * Base binding for one home tab (item_home_tab); its views are reached only through the binding.
 */
public abstract class ItemHomeTabBinding extends ViewDataBinding {
  @Bindable
  protected HomeTabData.HomeTab mHomeTab;

  /**
   * No view fields are passed in, so the layout's views stay inside the generated subclass.
   */
  protected ItemHomeTabBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHomeTab(@Nullable HomeTabData.HomeTab homeTab);

  /**
   * Returns the tab stored last, or null before any has been stored.
   */
  @Nullable
  public HomeTabData.HomeTab getHomeTab() {
    return mHomeTab;
  }

  @NonNull
  public static ItemHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemHomeTabBinding>inflateInternal(inflater, R.layout.item_home_tab, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
