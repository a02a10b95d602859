/*
 * Binds one HomeHeaderInfo to a header row: its icon id goes to the image view through
 * ImageAdapterUtils.displayIconId and its title to an unnamed TextView. setHeaderInfo, or
 * setVariable with id 2, stores the value, sets bit 0x1 under the lock and requests a rebind.
 * executeBindings takes and clears the bits and, if bit 0x1 or the invalidate bit 0x2 is set,
 * writes both views. The icon and title are read as public fields, not through getters.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;

public class ItemHomeHeaderBindingImpl extends ItemHomeHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every view in this layout is either bound or is the root, so no id-only slots are
        // needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ItemHomeHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root LinearLayout, 1 the header image, and 2 the title TextView,
        // which has no public field and is held here as mboundView2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomeHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        this.ivHomeHeader.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate bit; executeBindings tests 0x3, so this bit alone
                // rewrites both views.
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
        // 2 is the variable id of headerInfo
        if (2 == variableId) {
            setHeaderInfo((com.cyretia.livestream.iptv.entity.HomeHeaderInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeaderInfo(@Nullable com.cyretia.livestream.iptv.entity.HomeHeaderInfo HeaderInfo) {
        this.mHeaderInfo = HeaderInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null headerInfo the icon stays 0 and the title null, so displayIconId gets
        // resource id 0 and the text is cleared.
        int headerInfoIcon = 0;
        java.lang.String headerInfoTitle = null;
        com.cyretia.livestream.iptv.entity.HomeHeaderInfo headerInfo = mHeaderInfo;

        if ((dirtyFlags & 0x3L) != 0) {



                if (headerInfo != null) {
                    // read headerInfo.icon
                    headerInfoIcon = headerInfo.icon;
                    // read headerInfo.title
                    headerInfoTitle = headerInfo.title;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The color selector resource and the trailing 0 are passed through unchanged to
            // displayIconId along with the icon id.
            com.cyretia.livestream.iptv.util.ImageAdapterUtils.displayIconId(this.ivHomeHeader, headerInfoIcon, R.color.selector_text_home_header, 0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, headerInfoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
