/*
 * Contract for registering item touch-click, click, long-click and focus listeners;
 * ItemTypeListAdapter implements each by forwarding to its ItemAdapterListener.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

/**
 * 描述：focus和click监听
 */
public interface IClickFocusInterface {

    void setOnItemViewTouchClickListener(OnItemViewClickedListener onItemViewClickedListener);

    void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener);

    void setOnItemViewLongClickedListener(OnItemViewLongClickedListener onItemViewLongClickedListener);

    void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusedListener);

}
