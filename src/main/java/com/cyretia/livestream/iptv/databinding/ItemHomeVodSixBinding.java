/*
 * Declares the binding for the item_home_vod_six layout: it exposes six views from that layout and
 * the card data bound to them, and leaves setCardData to a subclass that writes the card into the
 * views. The inflate overloads all reach inflateInternal with R.layout.item_home_vod_six, and the
 * bind overloads attach to a view that is already inflated. Overloads without a component argument
 * use DataBindingUtil's default component.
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

public abstract class ItemHomeVodSixBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout linearTitle;

  @NonNull
  public final RelativeLayout relativeContent;

  @NonNull
  public final TextView tvEpisode;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Set by the subclass's setCardData and returned by getCardData; null until a card is set.
   */
  @Bindable
  protected HomePageData.CardData mCardData;

  /**
   * The subclass passes the six views in this parameter order, already found in the inflated
   * layout; _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected ItemHomeVodSixBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  @NonNull
  public static ItemHomeVodSixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeVodSixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHomeVodSixBinding>inflateInternal(inflater, R.layout.item_home_vod_six, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeVodSixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeVodSixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the returned view is detached and has no parent-derived
    // layout params.
    return ViewDataBinding.<ItemHomeVodSixBinding>inflateInternal(inflater, R.layout.item_home_vod_six, null, false, component);
  }

  public static ItemHomeVodSixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomeVodSixBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_home_vod_six.
    return (ItemHomeVodSixBinding)bind(component, view, R.layout.item_home_vod_six);
  }
}
