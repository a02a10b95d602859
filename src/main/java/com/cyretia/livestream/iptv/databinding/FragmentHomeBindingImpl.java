/*
 * Concrete binding for the home fragment layout. The public constructor has mapBindings collect
 * four views into an array. Slot 0 is the root frame, and slots 1 to 3 follow the sViewsWithIds
 * table; the private constructor passes those three slots to the parent and keeps slot 0. A
 * dirty-flag word tracks pending work: invalidateAll sets it and asks for a rebind,
 * executeBindings resets it to zero, and hasPendingBindings reports whether it is nonzero. The
 * only variable accepted is the home tab, which is stored without touching any view.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. The root needs no entry because it
        // always takes slot 0, which is why the array size passed below is 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_empty, 1);
        sViewsWithIds.put(R.id.pb_video_loading, 2);
        sViewsWithIds.put(R.id.vgv_content, 3);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable fields are watched, matching onFieldChange,
        // which always returns false.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (com.tv.libflow.widget.TvVerticalGridView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it. setRootTag then stores this binding
        // on the root, so the binding can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit of mDirtyFlags. This call narrows it to
        // 0x2, so a new binding reports pending work until its first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // 3 is the id this binding recognises for homeTab. Any other id returns false, telling the
        // caller the variable is not in this layout. A non-HomeTab value throws
        // ClassCastException.
        if (3 == variableId) {
            setHomeTab((com.cyretia.livestream.iptv.model.bean.HomeTabData.HomeTab) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeTab(@Nullable com.cyretia.livestream.iptv.model.bean.HomeTabData.HomeTab HomeTab) {
        // Only stores the tab. mDirtyFlags and requestRebind are not touched, so this call alone
        // schedules no rebind.
        this.mHomeTab = HomeTab;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view expressions are evaluated. The pass just zeroes the flags, so
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
