package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

/**
 * Column of rows under a tab bar. It remembers whether the last key was up or down (for code that
 * reacts to the row selection), and up on its first row that takes focus moves focus to the tab bar.
 */
public class UtvVerticalGridView extends VerticalGridView {
    private HorizontalGridView mTabView;
    private boolean mPressUp;
    private boolean mPressDown;

    public UtvVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabView(HorizontalGridView tabView) {
        mTabView = tabView;
    }

    public boolean isPressUp() {
        return mPressUp;
    }

    public boolean isPressDown() {
        return mPressDown;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Both flags are reset on every key-down, so after any other key both are false.
            mPressUp = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
            mPressDown = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
            // Up is taken over only when a tab bar is set; otherwise the grid moves as usual.
            if (mPressUp && mTabView != null && isFirstFocusableRow()) {
                mTabView.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Whether no row above the selected one takes focus (titles and the empty header don't). */
    private boolean isFirstFocusableRow() {
        for (int i = 0; i < getSelectedPosition(); i++) {
            ViewHolder row = findViewHolderForAdapterPosition(i);
            // A row with no holder (not laid out) counts as focusable, so focus jumps to the tabs
            // only when every row above is on screen and takes no focus.
            if (row == null || row.itemView.hasFocusable()) {
                return false;
            }
        }
        return true;
    }
}
