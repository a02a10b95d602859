/*
 * Provides, through ItemNewListAdapter's createPresenter hook, a presenter for header entries
 * built from HomeHeaderInfo items. Each bound entry takes its values through data binding and
 * swaps its image between two icons as it gains and loses focus.
 */
package com.cyretia.livestream.iptv.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.base.BaseDBViewHolder;
import com.cyretia.livestream.iptv.databinding.ItemHomeHeaderBinding;
import com.cyretia.livestream.iptv.entity.HomeHeaderInfo;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;

public class HomeHeaderAdapter extends ItemNewListAdapter {

    @Override
    protected Presenter createPresenter() {
        return new HomeHeaderPresenter();
    }

    class HomeHeaderPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new HomeHeaderViewHolder(ItemHomeHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Items of any other type are left unbound.
            if (item instanceof HomeHeaderInfo) {
                HomeHeaderInfo headerInfo = (HomeHeaderInfo) item;
                HomeHeaderViewHolder vh = (HomeHeaderViewHolder) viewHolder;
                vh.binding.setHeaderInfo(headerInfo);
                // executePendingBindings applies the bound values at once instead of on the next
                // frame, so the view is up to date when first drawn.
                vh.binding.executePendingBindings();

                // Each bind replaces the previous focus listener, so a recycled view follows its
                // current item: focus shows icon, losing focus shows iconNormal.
                vh.binding.ivHomeHeader.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            vh.binding.ivHomeHeader.setImageResource(headerInfo.icon);
                        } else {
                            vh.binding.ivHomeHeader.setImageResource(headerInfo.iconNormal);
                        }
                    }
                });
            }
        }

        /**
         * Nothing is released on unbind; the focus listener stays until the next bind replaces it.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Holder whose binding field gives the presenter access to the inflated header views.
     */
    class HomeHeaderViewHolder extends BaseDBViewHolder<ItemHomeHeaderBinding> {

        public HomeHeaderViewHolder(ItemHomeHeaderBinding itemHomeHeaderBinding) {
            super(itemHomeHeaderBinding);
        }
    }

}
