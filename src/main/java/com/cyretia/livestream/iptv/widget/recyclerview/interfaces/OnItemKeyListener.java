package com.cyretia.livestream.iptv.widget.recyclerview.interfaces;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * 描述：键盘事件监听
 */
public interface OnItemKeyListener {
    /**
     * @return true 表示已拦截
     */
    boolean onKeyEvent(View view, int keyCode, KeyEvent event, int count,
                       Presenter.ViewHolder itemViewHolder, Object item);
}
