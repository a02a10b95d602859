package com.cyretia.livestream.iptv.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.app.RowsSupportFragment;

/**
 * Leanback rows page whose view is a data-binding layout. The subclass hands the layout's grid
 * through findGridViewFromRoot; init runs once the view exists.
 */
public abstract class BaseDBRowsSupportFragment<T extends ViewDataBinding> extends RowsSupportFragment {

    protected T binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is made before super.onCreateView, so its grid already exists when leanback
        // looks the grid up.
        binding = createViewDataBinding(inflater, container);
        // The rows layout leanback inflates here is dropped; only its grid lookup is kept, and
        // findGridViewFromRoot answers with the binding's grid.
        super.onCreateView(inflater, container, savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after super.onViewCreated has set up leanback's grid.
        init();
    }

    /**
     * Whether this page is the one the user sees (the pager's current page).
     */
    public boolean isShowing() {
        // getUserVisibleHint defaults to true, so a fragment outside a pager counts as showing as
        // soon as it is added.
        return isAdded() && getUserVisibleHint();
    }

    protected abstract T createViewDataBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract void init();

    public abstract void loadData();

    public abstract void reqDefaultFocus();
}
