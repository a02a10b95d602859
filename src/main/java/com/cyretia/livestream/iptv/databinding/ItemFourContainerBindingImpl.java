/*
 * Concrete binding for the four-item container. The layout's single view is both the root and
 * frameContainer, so mapBindings returns a one-slot array. A long dirty-flag word is set by
 * invalidateAll, cleared by executeBindings and read by hasPendingBindings. setVariable dispatches
 * numeric ids to the setters for card data and view holder, which only store their values.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemFourContainerBindingImpl extends ItemFourContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both tables are null because the layout has no included layouts and no id-only views to
        // collect beyond the root.
        sViewsWithIds = null;
    }

    public ItemFourContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 1 means the bindings array holds only slot 0, the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemFourContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root frame goes to the parent as frameContainer, so no separate root field is kept
        // here.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        // Removes the tag that marked this view for mapBindings. Without this step, the marker
        // would stay on the view after binding.
        this.frameContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Construction first sets all bits through the field initializer, then this
                // replaces them with 0x4. Either way the value is nonzero, so hasPendingBindings
                // is true until executeBindings runs.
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
        // Id 1 sets the card data and id 5 sets the view holder. Any other id leaves both
        // unchanged and returns false. A value of the wrong type throws ClassCastException.
        if (1 == variableId) {
            setCardData((com.cyretia.livestream.iptv.model.bean.HomePageData.CardData) variable);
        }
        else if (5 == variableId) {
            setViewHolder((com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter.FourItemViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCardData(@Nullable com.cyretia.livestream.iptv.model.bean.HomePageData.CardData CardData) {
        // Stores the card only; no flag is set and no rebind is requested from here.
        this.mCardData = CardData;
    }

    @Override
    public void setViewHolder(@Nullable com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter.FourItemViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so marking the binding clean is all a pass
            // does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
