package com.cyretia.livestream.iptv.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

/**
 * Activity whose content is a data-binding layout: the subclass makes the binding, which becomes
 * the content view, then init runs.
 */
public abstract class BaseDBActivity<T extends ViewDataBinding> extends BaseActivity {

    protected T binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handlePageParams has already run inside super.onCreate, before binding exists. init runs
        // after setContentView, so every bound view is available to it.
        binding = createViewDataBinding();
        setContentView(binding.getRoot());
        init();
    }

    protected abstract T createViewDataBinding();

    protected abstract void init();
}
