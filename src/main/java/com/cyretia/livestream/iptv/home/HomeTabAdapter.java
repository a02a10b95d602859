/*
 * Provides, through ItemNewListAdapter's createPresenter hook, the presenter for the home tab
 * strip. The inner HomeHeaderPresenter inflates ItemHomeTabBinding views wrapped in HomeTabHolder
 * and binds each HomeTabData.HomeTab item to them.
 */
package com.cyretia.livestream.iptv.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.base.BaseDBViewHolder;
import com.cyretia.livestream.iptv.databinding.ItemHomeTabBinding;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;

public class HomeTabAdapter extends ItemNewListAdapter {

    @Override
    protected Presenter createPresenter() {
        return new HomeHeaderPresenter();
    }

    class HomeHeaderPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new HomeTabHolder(ItemHomeTabBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Items of any other type are ignored; pending bindings are run at once so the tab
            // shows its values when first drawn.
            if (item instanceof HomeTabData.HomeTab) {
                HomeTabData.HomeTab headerInfo = (HomeTabData.HomeTab) item;
                HomeTabHolder vh = (HomeTabHolder) viewHolder;
                vh.binding.setHomeTab(headerInfo);
                vh.binding.executePendingBindings();
            }
        }

        /**
         * Nothing to release on unbind, since binding sets no listeners.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Holder whose binding field gives the presenter access to the inflated tab views.
     */
    class HomeTabHolder extends BaseDBViewHolder<ItemHomeTabBinding> {

        public HomeTabHolder(ItemHomeTabBinding itemHomeHeaderBinding) {
            super(itemHomeHeaderBinding);
        }
    }

}
