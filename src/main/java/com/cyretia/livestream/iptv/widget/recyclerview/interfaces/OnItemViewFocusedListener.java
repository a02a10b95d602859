/*
 * Focus-change callback receiving the view, holder, item, index, and a flag saying whether the
 * item is now selected.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemViewFocusedListener {


    void onItemFocusChanged(View view, Presenter.ViewHolder itemViewHolder, Object item, int index, boolean isSelected);
}
