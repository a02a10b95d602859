/*
 * Contract for registering an item key listener; ItemTypeListAdapter implements it.
 */
package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

/**
 * 描述：键盘事件监听
 */
public interface IItemKeyInterface {
    void setItemKeyListener(OnItemKeyListener itemKeyListener);
}
