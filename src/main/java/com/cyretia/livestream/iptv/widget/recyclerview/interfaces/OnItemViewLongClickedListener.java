/*
 * Long-click callback with view, index, holder and item; unlike the plain click callback, it
 * returns a boolean.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemViewLongClickedListener {
    boolean onItemLongClicked(View view, int index, Presenter.ViewHolder itemViewHolder, Object item);
}
