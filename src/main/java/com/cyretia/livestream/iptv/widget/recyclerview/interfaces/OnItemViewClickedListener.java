/*
 * Click callback receiving the clicked view, its index, its presenter view holder and the bound
 * item.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemViewClickedListener {
    void onItemClicked(View view, int index, Presenter.ViewHolder itemViewHolder, Object item);
}
