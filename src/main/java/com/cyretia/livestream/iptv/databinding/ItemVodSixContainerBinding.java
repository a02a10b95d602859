/*
 * Binds the item_vod_six_container layout, whose root is a FrameLayout, to two data-binding
 * variables: one card's data and a six-VOD-item presenter view holder. The static inflate and bind
 * factories route through ViewDataBinding, and each overload without a component passes
 * DataBindingUtil's default component to the matching overload that takes one. The setters are
 * abstract, so the concrete subclass decides what setting a variable does, while the getters read
 * the protected fields directly.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.home.presenter.item.SixVodItemPresenter;
import com.cyretia.livestream.iptv.model.bean.HomePageData;

public abstract class ItemVodSixContainerBinding extends ViewDataBinding {
  /**
   * Root view of the layout, handed in by the subclass constructor from the mapped views; never
   * null.
   */
  @NonNull
  public final FrameLayout frameContainer;

  /**
   * Filled by the subclass's setCardData; null until a value is set.
   */
  @Bindable
  protected HomePageData.CardData mCardData;

  @Bindable
  protected SixVodItemPresenter.SixVodItemViewHolder mViewHolder;

  /**
   * The local field count goes to ViewDataBinding unchanged; the concrete subclass passes 0.
   */
  protected ItemVodSixContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
  }

  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  public abstract void setViewHolder(@Nullable SixVodItemPresenter.SixVodItemViewHolder viewHolder);

  @Nullable
  public SixVodItemPresenter.SixVodItemViewHolder getViewHolder() {
    return mViewHolder;
  }

  @NonNull
  public static ItemVodSixContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVodSixContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_vod_six_container and returns the binding created for its root view.
    return ViewDataBinding.<ItemVodSixContainerBinding>inflateInternal(inflater, R.layout.item_vod_six_container, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVodSixContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVodSixContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the view comes back detached and without parent layout params.
    return ViewDataBinding.<ItemVodSixContainerBinding>inflateInternal(inflater, R.layout.item_vod_six_container, null, false, component);
  }

  public static ItemVodSixContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVodSixContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an item_vod_six_container layout.
    return (ItemVodSixContainerBinding)bind(component, view, R.layout.item_vod_six_container);
  }
}
