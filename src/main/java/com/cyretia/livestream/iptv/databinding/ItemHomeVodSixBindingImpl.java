/*
 * Fills the item_home_vod_six views from a card: name, description and count text go to three text
 * views, and the background image comes from the card's operation image or, when that is null or
 * empty, its vertical image. setCardData or setVariable stores the card, sets a dirty bit and
 * requests a rebind; executeBindings takes and clears the bits under the monitor, then applies the
 * values. relative_content and linear_title are captured by id but executeBindings never writes to
 * them.
 */
package com.cyretia.livestream.iptv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.ImageAdapterUtils;

public class ItemHomeVodSixBindingImpl extends ItemHomeVodSixBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Both containers have no data expression, so they are located by id and placed in slots 5 and
    // 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.relative_content, 5);
    sViewsWithIds.put(R.id.linear_title, 6);
  }

  @NonNull
  private final FrameLayout mboundView0;

  public ItemHomeVodSixBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: root frame 0, ivBg 1, tvTitle 2, tvSubtitle 3, tvEpisode 4, relative_content 5,
    // linear_title 6, as the private constructor casts them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ItemHomeVodSixBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[6]
        , (RelativeLayout) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.ivBg.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvEpisode.setTag(null);
    this.tvSubtitle.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 alone suffices because every update tests the mask 0x3.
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
    // Only id 1 is accepted; other ids return false and leave the card unchanged.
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
      dirtyFlags = mDirtyFlags;
      // Copy and clear under one lock so a card set during the pass is not cleared unseen.
      mDirtyFlags = 0;
    }
    HomePageData.CardData cardData = mCardData;
    String cardDataImageUrl = null;
    String cardDataVerticalImg = null;
    String cardDataDesc = null;
    String cardDataName = null;
    int cardDataOperationImgLength = 0;
    String cardDataCountStr = null;
    boolean cardDataOperationImgJavaLangObjectNull = false;
    boolean cardDataOperationImgIsEmpty = false;
    boolean cardDataOperationImgNullOrEmpty = false;
    String cardDataOperationImg = null;

    if ((dirtyFlags & 0x3L) != 0) {

          // A null card leaves every text and image value null.
          if (cardData != null) {
              cardDataDesc = cardData.getDesc();
              cardDataName = cardData.getName();
              cardDataCountStr = cardData.getCountStr();
              cardDataOperationImg = cardData.getOperationImg();
          }

          // read cardData.operationImg == null
          cardDataOperationImgJavaLangObjectNull = (cardDataOperationImg) == (null);
          if((dirtyFlags & 0x3L) != 0) {
              if(cardDataOperationImgJavaLangObjectNull) {
                      dirtyFlags |= 0x8L;
              }
              else {
                      dirtyFlags |= 0x4L;
              }
          }
    }
    // Here bit 0x4 marks a non-null operation image, so length() never runs on null.
    if ((dirtyFlags & 0x4L) != 0) {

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
                      dirtyFlags |= 0x20L;
              }
              else {
                      dirtyFlags |= 0x10L;
              }
          }
    }
    // Bit 0x20 marks the null-or-empty case, the only one where the vertical image is needed.
    if ((dirtyFlags & 0x20L) != 0) {

          if (cardData != null) {
              // read cardData.verticalImg
              cardDataVerticalImg = cardData.getVerticalImg();
          }
    }
    // Example: operationImg null gives verticalImg as the URL; operationImg "op.jpg" is used as is
    // and verticalImg is never read.
    if ((dirtyFlags & 0x3L) != 0) {

          // fall back to the vertical image when there is no operation image
          cardDataImageUrl = (cardDataOperationImgNullOrEmpty) ? (cardDataVerticalImg) : (cardDataOperationImg);
    }
    if ((dirtyFlags & 0x3L) != 0) {

          // R.dimen.p_10 is a dimension resource id passed to ImageAdapterUtils with the chosen
          // URL.
          ImageAdapterUtils.setImageUrl(this.ivBg, cardDataImageUrl, R.dimen.p_10);
          TextViewBindingAdapter.setText(this.tvEpisode, cardDataCountStr);
          TextViewBindingAdapter.setText(this.tvSubtitle, cardDataDesc);
          TextViewBindingAdapter.setText(this.tvTitle, cardDataName);
    }
  }
  // dirty flag: 0x1L cardData changed, 0x2L full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
