/*
 * Pushes one HomePageData.CardData onto a card layout: a background image into ivBg and the name,
 * description and count string into three TextViews. setCardData, or setVariable with id 1, stores
 * the object, sets a dirty bit under the instance lock and requests a rebind. executeBindings
 * later takes and clears those bits and writes the views. For the image it prefers the card's
 * operation image and falls back to its horizontal image when that is null or empty.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;

public class ItemHomeFourBindingImpl extends ItemHomeFourBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that carry an id but no binding expression get fixed slots after the bound ones,
        // so mapBindings places them at indexes 5 and 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_content, 5);
        sViewsWithIds.put(R.id.linear_title, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemHomeFourBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 7 slots: 0 is the root FrameLayout, 1 to 4 the bound views, and 5 and 6
        // the id-only views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemHomeFourBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivBg.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvEpisode.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty right away so the first pass writes the views from the current,
        // still null, card.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; every update step tests 0x3, so either this bit
                // or the cardData bit 0x1 rewrites all four views.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the variable id of cardData
        if (1 == variableId) {
            setCardData((com.cyretia.livestream.iptv.model.bean.HomePageData.CardData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCardData(@Nullable com.cyretia.livestream.iptv.model.bean.HomePageData.CardData CardData) {
        this.mCardData = CardData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings rather than running it here, so several setter
        // calls in a row can collapse into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits under the same lock the setters use means a set made during
        // this pass raises fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String cardDataDesc = null;
        java.lang.String cardDataHorizontalImg = null;
        java.lang.String cardDataCountStr = null;
        boolean cardDataOperationImgIsEmpty = false;
        boolean cardDataOperationImgIsNull = false;
        boolean cardDataOperationImgIsNullOrEmpty = false;
        java.lang.String cardDataName = null;
        com.cyretia.livestream.iptv.model.bean.HomePageData.CardData cardData = mCardData;
        java.lang.String cardDataOperationImg = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null card every string stays null; the null operation image then selects
                // the fallback, which also stays null, so ivBg gets a null URL and all three texts
                // are cleared.
                if (cardData != null) {
                    // read cardData.desc
                    cardDataDesc = cardData.getDesc();
                    // read cardData.name
                    cardDataName = cardData.getName();
                    // read cardData.countStr
                    cardDataCountStr = cardData.getCountStr();
                    // read cardData.operationImg
                    cardDataOperationImg = cardData.getOperationImg();
                }


                // read cardData.operationImg == null
                cardDataOperationImgIsNull = cardDataOperationImg == null;
            // Records the null test as bit 0x20 (null) or 0x10 (not null) so the length check
            // below runs only on a non-null string.
            if((dirtyFlags & 0x3L) != 0) {
                if(cardDataOperationImgIsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
                // read cardData.operationImg.isEmpty()
                cardDataOperationImgIsEmpty = (cardDataOperationImg != null ? cardDataOperationImg.length() : 0) == 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read cardData.operationImg == null ? true : cardData.operationImg.isEmpty()
                cardDataOperationImgIsNullOrEmpty = cardDataOperationImgIsNull ? true : cardDataOperationImgIsEmpty;
            // Records the outcome as 0x8 (use the fallback) or 0x4 (keep the operation image);
            // only 0x8 makes the next step read horizontalImg.
            if((dirtyFlags & 0x3L) != 0) {
                if(cardDataOperationImgIsNullOrEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
                if (cardData != null) {
                    // read cardData.horizontalImg
                    cardDataHorizontalImg = cardData.getHorizontalImg();
                }
        }
        // Example: operationImg "o.jpg" stays "o.jpg"; operationImg null or "" with horizontalImg
        // "h.jpg" yields "h.jpg". The variable is reused to hold the chosen URL.
        if ((dirtyFlags & 0x3L) != 0) {

                // operationImg null or empty ? cardData.horizontalImg : cardData.operationImg
                cardDataOperationImg = cardDataOperationImgIsNullOrEmpty ? cardDataHorizontalImg : cardDataOperationImg;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.cyretia.livestream.iptv.util.ImageAdapterUtils.setImageUrl(this.ivBg, cardDataOperationImg, R.dimen.p_10);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEpisode, cardDataCountStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, cardDataDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, cardDataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardData
        flag 1 (0x2L): null
        flag 2 (0x4L): cardData.operationImg null or empty == false
        flag 3 (0x8L): cardData.operationImg null or empty == true
        flag 4 (0x10L): cardData.operationImg == null == false
        flag 5 (0x20L): cardData.operationImg == null == true
    flag mapping end*/
}
