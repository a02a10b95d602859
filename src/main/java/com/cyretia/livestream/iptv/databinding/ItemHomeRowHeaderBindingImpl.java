/*
 * Binds a home row header to a frame holding an image view and a text view. setHeaderInfo or
 * setVariable stores the header, sets a dirty bit and asks the base binding for a rebind.
 * executeBindings then reads the header's name and type once and applies them to both views. The
 * bits in mDirtyFlags are the only state shared between the setters and executeBindings, and every
 * access to them happens under this object's monitor.
 */
package com.cyretia.livestream.iptv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyretia.livestream.iptv.home.presenter.header.BaseHeaderItem;
import com.cyretia.livestream.iptv.util.ImageAdapterUtils;

public class ItemHomeRowHeaderBindingImpl extends ItemHomeRowHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ItemHomeRowHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 3 views from the inflated layout: the root frame, the
        // image and the text, in the slot order the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomeRowHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.imgTitle.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Starts fully dirty so the first pass fills the views even if no header is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs the flags; 0x2 alone is enough because executeBindings tests
        // every change against the mask 0x3, which covers both a new header and a full rebind.
        synchronized(this) {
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
        // Only variable id 2 belongs to this layout; any other id is ignored and reported with
        // false. A non-null value that is not a BaseHeaderItem fails the cast with
        // ClassCastException.
        if (2 == variableId) {
            setHeaderInfo((BaseHeaderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeaderInfo(@Nullable BaseHeaderItem HeaderInfo) {
        this.mHeaderInfo = HeaderInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter called during this pass sets
            // a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String headerInfoName = null;
        BaseHeaderItem headerInfo = mHeaderInfo;
        boolean headerInfoTypeTwo = false;
        int headerInfoTypeTwoViewVISIBLEViewGONE = 0;
        java.lang.String headerInfoTypeTwoHeaderInfoNameString = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // read headerInfo.getType()
                int headerInfoType = 0;

                if (headerInfo != null) {
                    headerInfoName = headerInfo.getName();
                    headerInfoType = headerInfo.getType();
                }

                // read headerInfo.getType() == 2
                headerInfoTypeTwo = (headerInfoType) == (2);
                if((dirtyFlags & 0x3L) != 0) {
                    if(headerInfoTypeTwo) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }

                // the title image is only shown for type 2 headers
                headerInfoTypeTwoViewVISIBLEViewGONE = ((headerInfoTypeTwo) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Example: type 2 with name "news" passes "news" as the image URL and shows the
                // image; type 1, or a null header (type 0, name null), passes "" and hides it. The
                // text view always gets the name.
                headerInfoTypeTwoHeaderInfoNameString = ((headerInfoTypeTwo) ? (headerInfoName) : (""));
        }
        if ((dirtyFlags & 0x3L) != 0) {
                this.imgTitle.setVisibility(headerInfoTypeTwoViewVISIBLEViewGONE);
                ImageAdapterUtils.setImageUrl(this.imgTitle, headerInfoTypeTwoHeaderInfoNameString, 0);
                TextViewBindingAdapter.setText(this.tvTitle, headerInfoName);
        }
    }
    // dirty flag: 0x1L headerInfo changed, 0x2L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
