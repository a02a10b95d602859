/*
 * Horizontal leanback grid that first offers each key event to GridBorder, which asks the listener
 * only when a press would leave the grid; normal grid handling runs only when that returns false.
 */
package com.tv.libflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

import com.tv.libflow.OverstepBorderListener;

/**
 * HorizontalGridView that tells an OverstepBorderListener when a key would move focus out of it.
 */
public class TvHorizontalGridView extends HorizontalGridView {
    private OverstepBorderListener mOverstepBorderListener;

    public TvHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null turns border reporting off.
     */
    public void setOverstepBorderListener(OverstepBorderListener listener) {
        mOverstepBorderListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return GridBorder.dispatch(this, mOverstepBorderListener, event) || super.dispatchKeyEvent(event);
    }
}
