/*
 * Selection callback receiving the holder, the item, a count and an index.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

import androidx.leanback.widget.Presenter;

public interface OnItemViewSelectedListener {
    void onItemSelected(
            Presenter.ViewHolder itemViewHolder, Object item, int count, int index);
}
