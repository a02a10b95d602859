package com.cyretia.livestream.iptv.base;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.Presenter;

/**
 * Presenter view holder over a data-binding layout: the view is the binding's root.
 */
public class BaseDBViewHolder<T extends ViewDataBinding> extends Presenter.ViewHolder {

    public final T binding;

    public BaseDBViewHolder(T binding) {
        // The holder's view is always the binding's root. binding must not be null.
        super(binding.getRoot());
        this.binding = binding;
    }
}
