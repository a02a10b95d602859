/*
 * Declares the binding for the item_home_two layout: it exposes the four views the layout names
 * and the card data bound to them, and leaves setCardData to a subclass that pushes the card into
 * those views. Every inflate overload ends in inflateInternal with R.layout.item_home_two, while
 * the bind overloads attach to a view that is already inflated. Overloads without a component
 * argument fill in DataBindingUtil's default component.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;

public abstract class ItemHomeTwoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout linearTitle;

  @NonNull
  public final TextView tvEpisode;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written by the subclass's setCardData and returned by getCardData; it stays null until a card
   * is set.
   */
  @Bindable
  protected HomePageData.CardData mCardData;

  /**
   * The views arrive already located in the inflated layout by the subclass; _localFieldCount is
   * passed straight through to ViewDataBinding.
   */
  protected ItemHomeTwoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBg, LinearLayout linearTitle, TextView tvEpisode, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
    this.linearTitle = linearTitle;
    this.tvEpisode = tvEpisode;
    this.tvTitle = tvTitle;
  }

  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  @NonNull
  public static ItemHomeTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHomeTwoBinding>inflateInternal(inflater, R.layout.item_home_two, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated view is returned detached and gets no
    // layout params from a parent.
    return ViewDataBinding.<ItemHomeTwoBinding>inflateInternal(inflater, R.layout.item_home_two, null, false, component);
  }

  public static ItemHomeTwoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomeTwoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_home_two, the layout id passed here.
    return (ItemHomeTwoBinding)bind(component, view, R.layout.item_home_two);
  }
}
