/*
 * Binds a HomePageData.CardData and a separate program name onto the live card layout. Each setter
 * stores its value, sets its own dirty bit (0x1 for the card, 0x2 for the program name) under the
 * lock and requests a rebind. executeBindings takes and clears the bits and updates only the views
 * whose inputs changed, with 0x4 standing for invalidate-all. The card supplies the title and the
 * background image, which prefers operationImg and falls back to horizontalImg when that is null
 * or empty; the program name alone fills the subtitle.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;

public class ItemHomeLiveFourBindingImpl extends ItemHomeLiveFourBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // linear_title has an id but no binding expression, so it takes the slot after the four
        // bound views.
        sViewsWithIds.put(R.id.linear_title, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemHomeLiveFourBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the root FrameLayout, 1 ivBg, 2 tvTitle, 3 tvSubtitle and 4 linearTitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemHomeLiveFourBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivBg.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate bit here because 0x1 and 0x2 belong to the two variables;
                // the masks 0x5 and 0x6 both include it.
                mDirtyFlags = 0x4L;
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
        // 1 is the variable id of cardData, 4 the one of programName
        if (1 == variableId) {
            setCardData((com.cyretia.livestream.iptv.model.bean.HomePageData.CardData) variable);
        }
        else if (4 == variableId) {
            setProgramName((java.lang.String) variable);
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
        super.requestRebind();
    }
    public void setProgramName(@Nullable java.lang.String ProgramName) {
        this.mProgramName = ProgramName;
        synchronized(this) {
            // Only bit 0x2 is set, so the next pass rewrites tvSubtitle alone and skips the image
            // choice and the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and zeroed under the setters' lock, so a set made during this pass marks
        // the binding dirty again instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String cardDataName = null;
        java.lang.String cardDataHorizontalImg = null;
        java.lang.String cardDataOperationImg = null;
        boolean cardDataOperationImgIsEmpty = false;
        java.lang.String programName = mProgramName;
        boolean cardDataOperationImgIsNull = false;
        boolean cardDataOperationImgIsNullOrEmpty = false;
        com.cyretia.livestream.iptv.model.bean.HomePageData.CardData cardData = mCardData;

        // 0x5 is the card bit plus the invalidate bit; a change to the program name alone skips
        // all card reads.
        if ((dirtyFlags & 0x5L) != 0) {



                if (cardData != null) {
                    // read cardData.name
                    cardDataName = cardData.getName();
                    // read cardData.operationImg
                    cardDataOperationImg = cardData.getOperationImg();
                }


                // read cardData.operationImg == null
                cardDataOperationImgIsNull = cardDataOperationImg == null;
            // Records the null test as 0x40 (null) or 0x20 (not null), so the length check runs
            // only on a non-null string.
            if((dirtyFlags & 0x5L) != 0) {
                if(cardDataOperationImgIsNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
                // read cardData.operationImg.isEmpty()
                cardDataOperationImgIsEmpty = (cardDataOperationImg != null ? cardDataOperationImg.length() : 0) == 0;
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // read cardData.operationImg == null ? true : cardData.operationImg.isEmpty()
                cardDataOperationImgIsNullOrEmpty = cardDataOperationImgIsNull ? true : cardDataOperationImgIsEmpty;
            // Records 0x10 when the fallback is needed and 0x8 otherwise; only 0x10 triggers the
            // horizontalImg read.
            if((dirtyFlags & 0x5L) != 0) {
                if(cardDataOperationImgIsNullOrEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
                if (cardData != null) {
                    // read cardData.horizontalImg
                    cardDataHorizontalImg = cardData.getHorizontalImg();
                }
        }
        // Example: operationImg "" with horizontalImg "h.jpg" gives "h.jpg"; a null card leaves
        // both null, so ivBg gets a null URL and tvTitle is cleared.
        if ((dirtyFlags & 0x5L) != 0) {

                // operationImg null or empty ? cardData.horizontalImg : cardData.operationImg
                cardDataOperationImg = cardDataOperationImgIsNullOrEmpty ? cardDataHorizontalImg : cardDataOperationImg;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.cyretia.livestream.iptv.util.ImageAdapterUtils.setImageUrl(this.ivBg, cardDataOperationImg, R.dimen.p_10);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, cardDataName);
        }
        // 0x6 is the program-name bit plus the invalidate bit, so a card change alone leaves
        // tvSubtitle untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, programName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardData
        flag 1 (0x2L): programName
        flag 2 (0x4L): null
        flag 3 (0x8L): cardData.operationImg null or empty == false
        flag 4 (0x10L): cardData.operationImg null or empty == true
        flag 5 (0x20L): cardData.operationImg == null == false
        flag 6 (0x40L): cardData.operationImg == null == true
    flag mapping end*/
}
