/*
 * Abstract binding for the four-item container layout. It exposes the root FrameLayout and two
 * bindable variables, the card data and the view holder. The setters are abstract, so the concrete
 * binding decides how each value is stored, while the getters read the protected fields directly.
 * Instances come from the inflate overloads or from bind, which go through ViewDataBinding with
 * R.layout.item_four_container and fall back to DataBindingUtil's default component when none is
 * given.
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
import com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter;
import com.cyretia.livestream.iptv.model.bean.HomePageData;

public abstract class ItemFourContainerBinding extends ViewDataBinding {
  /**
   * The container frame passed to the constructor. In the concrete binding this is the layout's
   * root view itself.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @Bindable
  protected HomePageData.CardData mCardData;

  /**
   * Holds the presenter's view holder for the layout. Like mCardData, it is written only through
   * setViewHolder.
   */
  @Bindable
  protected FourItemPresenter.FourItemViewHolder mViewHolder;

  protected ItemFourContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
  }

  /**
   * The concrete binding assigns mCardData here. Until a value is set, getCardData returns null.
   */
  public abstract void setCardData(@Nullable HomePageData.CardData cardData);

  @Nullable
  public HomePageData.CardData getCardData() {
    return mCardData;
  }

  /**
   * The implementation stores the holder as given; null is accepted.
   */
  public abstract void setViewHolder(@Nullable FourItemPresenter.FourItemViewHolder viewHolder);

  @Nullable
  public FourItemPresenter.FourItemViewHolder getViewHolder() {
    return mViewHolder;
  }

  @NonNull
  public static ItemFourContainerBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, keeping a single inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFourContainerBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates item_four_container and returns it wrapped. The view is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ItemFourContainerBinding>inflateInternal(inflater, R.layout.item_four_container, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFourContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFourContainerBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the view is created detached and without parent layout parameters.
    return ViewDataBinding.<ItemFourContainerBinding>inflateInternal(inflater, R.layout.item_four_container, null, false, component);
  }

  public static ItemFourContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFourContainerBinding bind(@NonNull View view, Object component) {
    // Wraps an existing view. The layout id picks the binding class, and the cast returns the
    // specific type.
    return (ItemFourContainerBinding)bind(component, view, R.layout.item_four_container);
  }
}
