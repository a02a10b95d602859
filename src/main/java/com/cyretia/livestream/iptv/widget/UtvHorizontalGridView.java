package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of cards on a page of a ViewPager. Left on its first card, while the pager shows its first
 * page, is handed to the HorizonBoard (View.FOCUS_LEFT) to leave the pages; on other pages the key
 * is passed on.
 */
public class UtvHorizontalGridView extends HorizontalGridView {
    private HorizonBoard mBoardListener;
    private ViewPager mViewPager;

    public UtvHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoardListener(HorizonBoard boardListener) {
        mBoardListener = boardListener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down counts. With no pager set, left on the first card always goes to the board
        // once a board is set.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && mBoardListener != null && getSelectedPosition() == 0
                && (mViewPager == null || mViewPager.getCurrentItem() == 0)) {
            mBoardListener.board(View.FOCUS_LEFT, getFocusedChild());
            // Consumed, so the grid doesn't also try to move focus left.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
