/*
 * Binds a home tab to a frame containing an image view and a text view, showing either the tab's
 * icon image or its name, never both. setHomeTab or setVariable stores the tab, sets a dirty bit
 * and requests a rebind. executeBindings reads the tab's default, focus and select icons and its
 * name, decides whether a usable default icon exists, and sets both views' visibility and content
 * from that one decision. The bits in mDirtyFlags are shared by the setters and executeBindings
 * and are only touched under this object's monitor.
 */
package com.cyretia.livestream.iptv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.util.ImageAdapterUtils;

public class ItemHomeTabBindingImpl extends ItemHomeTabBinding {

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
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public ItemHomeTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views: the root frame in slot 0, the image in slot 1 and the text
        // in slot 2; these are held in private fields here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomeTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass runs even without a tab; a null tab leaves
        // every icon null, so the image is hidden and the text view shows a null name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 is enough because every update below is gated on the mask 0x3.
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
        // Variable id 3 is the only one this layout accepts; other ids return false and the value
        // is dropped.
        if (3 == variableId) {
            setHomeTab((HomeTabData.HomeTab) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeTab(@Nullable HomeTabData.HomeTab HomeTab) {
        this.mHomeTab = HomeTab;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 3 that setVariable accepts, so observers of property 3 learn the tab
        // changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen together under the lock, so a tab set while views are updating
            // raises a new bit rather than being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String homeTabSelectIcon = null;
        int homeTabDefaultIconLength = 0;
        java.lang.String homeTabDefaultIcon = null;
        java.lang.String homeTabFocusIcon = null;
        HomeTabData.HomeTab homeTab = mHomeTab;
        java.lang.String homeTabName = null;
        boolean homeTabDefaultIconJavaLangObjectNull = false;
        boolean homeTabDefaultIconIsEmpty = false;
        boolean homeTabDefaultIconNullOrEmpty = false;
        int homeTabDefaultIconIsEmptyAndroidViewViewGONEAndroidViewViewVISIB = 0;
        int homeTabDefaultIconIsEmptyAndroidViewViewVISIBLEAndroidViewViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null tab all three icons and the name stay null.
                if (homeTab != null) {
                    homeTabFocusIcon = homeTab.getFocusIcon();
                    homeTabDefaultIcon = homeTab.getDefaultIcon();
                    homeTabSelectIcon = homeTab.getSelectIcon();
                    homeTabName = homeTab.getName();
                }

                // read homeTab.defaultIcon == null
                homeTabDefaultIconJavaLangObjectNull = (homeTabDefaultIcon) == (null);
                if((dirtyFlags & 0x3L) != 0) {
                    if(homeTabDefaultIconJavaLangObjectNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
        }
        // Bit 0x4 was set above only when the default icon is non-null, so length() is never
        // called on null here.
        if ((dirtyFlags & 0x4L) != 0) {

                if (homeTabDefaultIcon != null) {
                    // read homeTab.defaultIcon.length()
                    homeTabDefaultIconLength = homeTabDefaultIcon.length();
                }

                // read homeTab.defaultIcon.length() == 0
                homeTabDefaultIconIsEmpty = (homeTabDefaultIconLength) == (0);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // Null and empty both count as no icon. Example: defaultIcon "" has length 0, so
                // the flag is true, the image goes GONE and the name text becomes VISIBLE;
                // defaultIcon "a.png" gives false and the reverse.
                homeTabDefaultIconNullOrEmpty = ((homeTabDefaultIconJavaLangObjectNull) ? (true) : (homeTabDefaultIconIsEmpty));
                if((dirtyFlags & 0x3L) != 0) {
                    if(homeTabDefaultIconNullOrEmpty) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }

                // without a default icon the tab shows its name instead of the image
                homeTabDefaultIconIsEmptyAndroidViewViewGONEAndroidViewViewVISIB = (homeTabDefaultIconNullOrEmpty) ? (View.GONE) : (View.VISIBLE);
                homeTabDefaultIconIsEmptyAndroidViewViewVISIBLEAndroidViewViewGONE = (homeTabDefaultIconNullOrEmpty) ? (View.VISIBLE) : (View.GONE);
        }
        if ((dirtyFlags & 0x3L) != 0) {

                this.mboundView1.setVisibility(homeTabDefaultIconIsEmptyAndroidViewViewGONEAndroidViewViewVISIB);
                // All three icon strings reach ImageAdapterUtils on every pass, even when the
                // image view has just been hidden.
                ImageAdapterUtils.displayImgSelector(this.mboundView1, homeTabDefaultIcon, homeTabFocusIcon, homeTabSelectIcon);
                this.mboundView2.setVisibility(homeTabDefaultIconIsEmptyAndroidViewViewVISIBLEAndroidViewViewGONE);
                TextViewBindingAdapter.setText(this.mboundView2, homeTabName);
        }
    }
    // dirty flag: 0x1L homeTab changed, 0x2L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
