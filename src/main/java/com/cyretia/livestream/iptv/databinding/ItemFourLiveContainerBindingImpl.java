/*
 * Concrete binding for the live four-item container. Its only view, the root FrameLayout, is
 * collected by mapBindings into slot 0. It tracks pending work in a long dirty-flag word:
 * invalidateAll sets it and requests a rebind, executeBindings resets it, and hasPendingBindings
 * reports it. setVariable maps three numeric ids to the card, view holder and program name
 * setters, each of which only stores its value.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemFourLiveContainerBindingImpl extends ItemFourLiveContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no included layouts and no id-only views, mapBindings has nothing to place beyond
        // the root.
        sViewsWithIds = null;
    }

    public ItemFourLiveContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemFourLiveContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root, which is itself the container frame, so it becomes frameContainer in
        // the parent.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clearing the tag removes the marker mapBindings relied on. setRootTag then attaches this
        // binding to the root.
        this.frameContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones value left by the field initializer with 0x8. It stays
                // nonzero until the scheduled executeBindings zeroes it.
                mDirtyFlags = 0x8L;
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
        // Ids 1, 5 and 4 map to card data, view holder and program name in that order. An unknown
        // id returns false and changes nothing.
        if (1 == variableId) {
            setCardData((com.cyretia.livestream.iptv.model.bean.HomePageData.CardData) variable);
        }
        else if (5 == variableId) {
            setViewHolder((com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter.LiveFourItemViewHolder) variable);
        }
        else if (4 == variableId) {
            // A non-String value throws ClassCastException here; null passes the cast.
            setProgramName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCardData(@Nullable com.cyretia.livestream.iptv.model.bean.HomePageData.CardData CardData) {
        this.mCardData = CardData;
    }

    @Override
    public void setViewHolder(@Nullable com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter.LiveFourItemViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
    }

    @Override
    public void setProgramName(@Nullable java.lang.String ProgramName) {
        // Only the field changes; no rebind is requested, so no view is updated from this call.
        this.mProgramName = ProgramName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass evaluates nothing and only resets the flags, ending the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
