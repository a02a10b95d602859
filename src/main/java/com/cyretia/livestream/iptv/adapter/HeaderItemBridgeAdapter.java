/*
 * Bridges a leanback ObjectAdapter to a RecyclerView and hooks click and focus listeners onto each
 * item view as it is bound. A subclass opts in by overriding the two getters, which are asked
 * again on every bind.
 */
package com.cyretia.livestream.iptv.adapter;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * An ItemBridgeAdapter whose items report clicks and focus changes to the listeners a subclass
 * returns; with no listener the item view is left as its presenter set it.
 */
public class HeaderItemBridgeAdapter extends ItemBridgeAdapter {

    public HeaderItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }

    /**
     * Runs on each bind of a recycled holder, so the lambdas are set afresh. They read the
     * holder's item when the event fires.
     */
    @Override
    protected void onBind(final ViewHolder viewHolder) {
        final OnItemViewClickedListener clickedListener = getOnItemViewClickedListener();
        if (clickedListener != null) {
            viewHolder.itemView.setOnClickListener(v ->
                    clickedListener.onItemClicked(v, viewHolder.getViewHolder(), viewHolder.getItem()));
        }
        final OnItemFocusChangedListener focusChangedListener = getOnItemFocusChangedListener();
        if (focusChangedListener != null) {
            // The position is read at focus time and can be RecyclerView.NO_POSITION (-1) once the
            // holder's item has been removed.
            viewHolder.itemView.setOnFocusChangeListener((v, hasFocus) ->
                    focusChangedListener.onItemFocusChanged(v, viewHolder.getViewHolder(), viewHolder.getItem(),
                            hasFocus, viewHolder.getAdapterPosition()));
        }
    }

    /**
     * Overridable hooks; null leaves that listener unset.
     */
    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return null;
    }

    public OnItemFocusChangedListener getOnItemFocusChangedListener() {
        return null;
    }

    public interface OnItemViewClickedListener {
        void onItemClicked(View view, Presenter.ViewHolder itemViewHolder, Object item);
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(View view, Presenter.ViewHolder itemViewHolder, Object item, boolean hasFocus, int position);
    }
}
