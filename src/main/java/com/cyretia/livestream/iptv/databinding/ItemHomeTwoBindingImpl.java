/*
 * Fills the item_home_two views from a card: name and count text go to the two text views, and the
 * background image comes from the card's operation image or, when that is null or empty, its
 * horizontal image. setCardData or setVariable stores the card, sets a dirty bit and requests a
 * rebind; executeBindings clears the bits under the monitor and applies the values. linear_title
 * is captured by id but executeBindings never writes to it.
 */
package com.cyretia.livestream.iptv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.ImageAdapterUtils;

public class ItemHomeTwoBindingImpl extends ItemHomeTwoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // linear_title has no data expression, so it is found by its id and placed in slot 4 of the
    // bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.linear_title, 4);
  }

  @NonNull
  private final FrameLayout mboundView0;

  public ItemHomeTwoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root frame 0, ivBg 1, tvTitle 2, tvEpisode 3, linear_title 4, matching the casts
    // in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemHomeTwoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.ivBg.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvEpisode.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 0x2 is enough since every update is gated on the mask 0x3.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only id 1 is accepted; other ids return false, and a non-null value of another type fails
    // the cast.
    if (1 == variableId) {
      setCardData((HomePageData.CardData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCardData(@Nullable HomePageData.CardData CardData) {
    this.mCardData = CardData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy and clear in one locked step so a card set mid-pass raises a new bit and another
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String cardDataImageUrl = null;
    HomePageData.CardData cardData = mCardData;
    String cardDataHorizontalImg = null;
    String cardDataName = null;
    String cardDataCountStr = null;
    int cardDataOperationImgLength = 0;
    boolean cardDataOperationImgJavaLangObjectNull = false;
    boolean cardDataOperationImgIsEmpty = false;
    boolean cardDataOperationImgNullOrEmpty = false;
    String cardDataOperationImg = null;

    if ((dirtyFlags & 0x3L) != 0) {

          if (cardData != null) {
              cardDataName = cardData.getName();
              cardDataCountStr = cardData.getCountStr();
              cardDataOperationImg = cardData.getOperationImg();
          }

          // read cardData.operationImg == null
          cardDataOperationImgJavaLangObjectNull = (cardDataOperationImg) == (null);
          if((dirtyFlags & 0x3L) != 0) {
              if(cardDataOperationImgJavaLangObjectNull) {
                      dirtyFlags |= 0x20L;
              }
              else {
                      dirtyFlags |= 0x10L;
              }
          }
    }
    // Bit 0x10 was set only for a non-null operation image, so length() never runs on null.
    if ((dirtyFlags & 0x10L) != 0) {

          if (cardDataOperationImg != null) {
              // read cardData.operationImg.length()
              cardDataOperationImgLength = cardDataOperationImg.length();
          }

          // read cardData.operationImg.length() == 0
          cardDataOperationImgIsEmpty = (cardDataOperationImgLength) == (0);
    }

    if ((dirtyFlags & 0x3L) != 0) {

          cardDataOperationImgNullOrEmpty = ((cardDataOperationImgJavaLangObjectNull) ? (true) : (cardDataOperationImgIsEmpty));
          if((dirtyFlags & 0x3L) != 0) {
              if(cardDataOperationImgNullOrEmpty) {
                      dirtyFlags |= 0x8L;
              }
              else {
                      dirtyFlags |= 0x4L;
              }
          }
    }
    // The horizontal image is read only when bit 0x8 marked the operation image as null or empty,
    // the only case that uses it.
    if ((dirtyFlags & 0x8L) != 0) {

          if (cardData != null) {
              // read cardData.horizontalImg
              cardDataHorizontalImg = cardData.getHorizontalImg();
          }
    }
    // Example: operationImg "" has length 0, so horizontalImg becomes the URL; operationImg
    // "op.jpg" is used directly and horizontalImg is never read. A null card gives a null URL.
    if ((dirtyFlags & 0x3L) != 0) {

          // fall back to the horizontal image when there is no operation image
          cardDataImageUrl = (cardDataOperationImgNullOrEmpty) ? (cardDataHorizontalImg) : (cardDataOperationImg);
    }
    if ((dirtyFlags & 0x3L) != 0) {

          // R.dimen.p_10 is a dimension resource id handed to ImageAdapterUtils along with the
          // chosen URL.
          ImageAdapterUtils.setImageUrl(this.ivBg, cardDataImageUrl, R.dimen.p_10);
          TextViewBindingAdapter.setText(this.tvEpisode, cardDataCountStr);
          TextViewBindingAdapter.setText(this.tvTitle, cardDataName);
    }
  }
  // dirty flag: 0x1L cardData changed, 0x2L full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
