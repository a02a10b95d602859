/*
 * Concrete binding for item_vod_six_container: it maps the single root view, keeps pending work in
 * one dirty-flag word, and routes variable ids to the typed setters. The setters only store their
 * value and set no dirty bit, and executeBindings writes nothing to any view, so both variables
 * are kept for callers to read back rather than shown. Construction maps the view, clears its tag,
 * tags the root with this binding, then marks everything dirty so a first rebind is scheduled.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemVodSixContainerBindingImpl extends ItemVodSixContainerBinding {

    /**
     * Both tables stay null, so mapBindings resolves no included layouts and no extra views by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemVodSixContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // With a count of 1, mapBindings returns a one-element array holding the root FrameLayout
        // at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemVodSixContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is watched, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the tag that mapBindings read on the FrameLayout.
        this.frameContainer.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, so the scheduled rebind sees a finished
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Same lock that invalidateAll and executeBindings hold while writing mDirtyFlags.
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
        // 1: cardData, 5: viewHolder
        if (1 == variableId) {
            // A value of the wrong type throws ClassCastException here.
            setCardData((com.cyretia.livestream.iptv.model.bean.HomePageData.CardData) variable);
        }
        else if (5 == variableId) {
            setViewHolder((com.cyretia.livestream.iptv.home.presenter.item.SixVodItemPresenter.SixVodItemViewHolder) variable);
        }
        else {
            // Unknown ids are declined with false rather than an exception.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCardData(@Nullable com.cyretia.livestream.iptv.model.bean.HomePageData.CardData CardData) {
        // Only stores the value: no dirty bit and no rebind request follow.
        this.mCardData = CardData;
    }
    @Override
    public void setViewHolder(@Nullable com.cyretia.livestream.iptv.home.presenter.item.SixVodItemPresenter.SixVodItemViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change report is declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole binding pass; no view is updated.
            mDirtyFlags = 0;
        }
    }
    /**
     * All-ones start value; the constructor's invalidateAll overwrites it with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
