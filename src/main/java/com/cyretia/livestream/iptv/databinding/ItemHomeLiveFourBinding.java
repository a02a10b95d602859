/*
 * Declares the views and the two bindable values, a card and a program name, for the live card
 * layout, with both setters left to a generated subclass. The static inflate and bind overloads
 * reach ViewDataBinding.inflateInternal or bind with R.layout.item_home_live_four, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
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

/**
 * The Base class for the data binding. Never directly instantiate this class, use a subclass.
 */
public abstract class ItemHomeLiveFourBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once in the constructor from the views the subclass locates
   * in the inflated layout.
   */
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout linearTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written only by the subclass setters; the getters return whatever was last set, or null before
   * then.
   */
  @Bindable
  protected HomePageData.CardData mCardData;

  @Bindable
  protected String mProgramName;

  protected ItemHomeLiveFourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBg, LinearLayout linearTitle, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBg = ivBg;
    this.linearTitle = linearTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * The card and the program name are set independently; in the subclass each sets its own dirty
   * bit, so changing one does not force a rewrite of the other's views.
   */
  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  public abstract void setProgramName(@Nullable String programName);

  @Nullable
  public String getProgramName() {
    return mProgramName;
  }

  @NonNull
  public static ItemHomeLiveFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_home_live_four, root,
   * attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemHomeLiveFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHomeLiveFourBinding>inflateInternal(inflater, R.layout.item_home_live_four, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeLiveFourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_home_live_four, null, false,
   * component)
   */
  @NonNull
  @Deprecated
  public static ItemHomeLiveFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is returned detached and the caller must attach it.
    return ViewDataBinding.<ItemHomeLiveFourBinding>inflateInternal(inflater, R.layout.item_home_live_four, null, false, component);
  }

  @NonNull
  public static ItemHomeLiveFourBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemHomeLiveFourBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view already inflated from R.layout.item_home_live_four.
    return (ItemHomeLiveFourBinding)bind(component, view, R.layout.item_home_live_four);
  }
}
