/*
 * Abstract binding for the live variant of the four-item container. Besides the root FrameLayout,
 * it carries three bindable values: card data, a program name string, and the live view holder.
 * Setters are left to the concrete binding, and getters return the protected fields unchanged.
 * Creation goes through inflate or bind with R.layout.item_four_live_container, using
 * DataBindingUtil's default component when none is supplied.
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
import com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter;
import com.cyretia.livestream.iptv.model.bean.HomePageData;

public abstract class ItemFourLiveContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameContainer;

  /**
   * Card data for this cell; it stays null until setCardData runs.
   */
  @Bindable
  protected HomePageData.CardData mCardData;

  /**
   * Program name shown for the live item. Its type is String, and null is allowed as a value.
   */
  @Bindable
  protected String mProgramName;

  /**
   * The live holder type differs from the one in the plain four-item binding, so the two bindings
   * cannot share a setter.
   */
  @Bindable
  protected FourLiveItemPresenter.LiveFourItemViewHolder mViewHolder;

  protected ItemFourLiveContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
  }

  /**
   * The concrete binding writes mCardData here, and getCardData reads it back.
   */
  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  /**
   * Unlike the card and holder, this variable has no counterpart in ItemFourContainerBinding.
   */
  public abstract void setProgramName(@Nullable String programName);

  @Nullable
  public String getProgramName() {
    return mProgramName;
  }

  /**
   * Accepts null. The stored value is what getViewHolder later returns.
   */
  public abstract void setViewHolder(@Nullable
      FourLiveItemPresenter.LiveFourItemViewHolder viewHolder);

  @Nullable
  public FourLiveItemPresenter.LiveFourItemViewHolder getViewHolder() {
    return mViewHolder;
  }

  @NonNull
  public static ItemFourLiveContainerBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Routes through the deprecated overload, passing the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFourLiveContainerBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates item_four_live_container into root, attaching it only if attachToRoot is true.
    return ViewDataBinding.<ItemFourLiveContainerBinding>inflateInternal(inflater, R.layout.item_four_live_container, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFourLiveContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFourLiveContainerBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent gives a detached view with no layout parameters from a container.
    return ViewDataBinding.<ItemFourLiveContainerBinding>inflateInternal(inflater, R.layout.item_four_live_container, null, false, component);
  }

  public static ItemFourLiveContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFourLiveContainerBinding bind(@NonNull View view, Object component) {
    // Builds the binding for a view that was already inflated from item_four_live_container, then
    // narrows the type with a cast.
    return (ItemFourLiveContainerBinding)bind(component, view, R.layout.item_four_live_container);
  }
}
