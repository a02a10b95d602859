/*
 * Binds activity_home. It finds the header and tab grids, the pager, the empty frame and the
 * progress bar by id, hands them to ActivityHomeBinding and stores itself on the root. Its single
 * dirty bit is set by invalidateAll and cleared by the rebind, which changes no view.
 */
package com.cyretia.livestream.iptv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.tv.libflow.widget.TvHorizontalGridView;

/**
 * The layout has no expressions: its views are only found by id, so binding changes no view.
 */
public class ActivityHomeBindingImpl extends ActivityHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 by id; with the root at slot 0, mapBindings is given 6.
        sViewsWithIds.put(R.id.hgv_header, 1);
        sViewsWithIds.put(R.id.hgv_home_tab, 2);
        sViewsWithIds.put(R.id.vp_content, 3);
        sViewsWithIds.put(R.id.fl_empty, 4);
        sViewsWithIds.put(R.id.pb_video_loading, 5);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the superclass's parameter order: fl_empty from slot 4, header grid
        // 1, tab grid 2, progress bar 5, pager 3. A slot changed in the table must be changed here
        // too.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[4]
            , (TvHorizontalGridView) bindings[1]
            , (TvHorizontalGridView) bindings[2]
            , (ProgressBar) bindings[5]
            , (ViewPager) bindings[3]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Removes the layout tag mapBindings read, leaving the root free for setRootTag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, so the first executePendingBindings runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from invalidateAll until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id, telling the caller the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The only work is marking the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag: 0x1L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
