/*
 * Binding for the home four-card item layout. It gives final, typed access to a background image,
 * a title row, a content area and three text views for episode, subtitle and title. It also
 * declares one bindable card-data variable, whose setter is abstract and whose getter returns the
 * stored field. Instances come from inflate or bind, both keyed on R.layout.item_home_four, with
 * DataBindingUtil's default component used when none is passed.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;

public abstract class ItemHomeFourBinding extends ViewDataBinding {
  /**
   * Background image for the card; like the other view fields, it is assigned once in the
   * constructor.
   */
  @NonNull
  public final ImageView ivBg;

  /**
   * Row container from the layout that holds the title views.
   */
  @NonNull
  public final LinearLayout linearTitle;

  /**
   * Content area from the layout, exposed so callers can reach it without a lookup.
   */
  @NonNull
  public final RelativeLayout relativeContent;

  /**
   * Text view for the episode, separate from the subtitle and title texts.
   */
  @NonNull
  public final TextView tvEpisode;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The card being shown. It is null until setCardData is called, and only bindable ids reach it
   * through setVariable.
   */
  @Bindable
  protected HomePageData.CardData mCardData;

  /**
   * The order of the view arguments must match the order in which the layout's views are passed.
   * Two TextViews next to each other could be swapped without any type error.
   */
  protected ItemHomeFourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBg, LinearLayout linearTitle, RelativeLayout relativeContent, TextView tvEpisode,
      TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
    this.linearTitle = linearTitle;
    this.relativeContent = relativeContent;
    this.tvEpisode = tvEpisode;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Left abstract, so a concrete binding decides how storing the card affects the views.
   */
  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  @NonNull
  public static ItemHomeFourBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component and delegates to the overload that takes an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeFourBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates item_home_four into root, adding it there only when attachToRoot is true.
    return ViewDataBinding.<ItemHomeFourBinding>inflateInternal(inflater, R.layout.item_home_four, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeFourBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeFourBinding inflate(LayoutInflater inflater, Object component) {
    // The view is inflated with no parent, so the caller must attach it and supply layout
    // parameters.
    return ViewDataBinding.<ItemHomeFourBinding>inflateInternal(inflater, R.layout.item_home_four, null, false, component);
  }

  public static ItemHomeFourBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomeFourBinding bind(@NonNull View view, Object component) {
    // The id item_home_four tells the library which binding to build for this existing view. The
    // cast gives back the specific type.
    return (ItemHomeFourBinding)bind(component, view, R.layout.item_home_four);
  }
}
