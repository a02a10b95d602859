/*
 * Creates header holders that keep their data binding. On each bind it passes the row's header to
 * that binding and sets the view's visibility to match.
 */
package com.cyretia.livestream.iptv.home.presenter.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.cyretia.livestream.iptv.databinding.ItemHomeRowHeaderBinding;

/**
 * Row header drawn from item_home_row_header: a title text, or a title image for an image header.
 * A row without a header shows none.
 */
public class RowBaseHeaderPresenter extends RowHeaderPresenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(ItemHomeRowHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A null item and a header that is not a BaseHeaderItem both yield null. For example, a
        // plain HeaderItem is treated as having no header.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        BaseHeaderItem headerInfo = headerItem instanceof BaseHeaderItem ? (BaseHeaderItem) headerItem : null;
        ItemHomeRowHeaderBinding binding = ((HeaderViewHolder) viewHolder).binding;
        binding.setHeaderInfo(headerInfo);
        // Executing here applies the header right away, before the visibility is changed, rather
        // than on the next frame.
        binding.executePendingBindings();
        viewHolder.view.setVisibility(headerInfo == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Left empty without calling super, so unbinding leaves the bound header in place.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    static class HeaderViewHolder extends RowHeaderPresenter.ViewHolder {

        /**
         * Kept so that each bind reuses the inflated binding instead of looking the views up
         * again.
         */
        final ItemHomeRowHeaderBinding binding;

        HeaderViewHolder(ItemHomeRowHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
