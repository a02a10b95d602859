package com.tv.libflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.tv.libflow.OverstepBorderListener;

/**
 * VerticalGridView that tells an OverstepBorderListener when a key would move focus out of it,
 * and gives Back, pressed below the first row, to a SurfaceDismiss that brings the top of the page
 * back. Once setClearSelected(false) is called, its selected item carries the selected state
 * (a column keeps showing its choice while focus is in another one) until setClearSelected(true).
 */
public class TvVerticalGridView extends VerticalGridView {
    private OverstepBorderListener mOverstepBorderListener;
    private SurfaceDismiss mSurfaceDismiss;
    private boolean mClearSelected = true;

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // A new selection re-marks every child on screen, so only the selected item stays
                // marked.
                if (!mClearSelected) {
                    updateSelected();
                }
            }
        });
    }

    public void setOverstepBorderListener(OverstepBorderListener listener) {
        mOverstepBorderListener = listener;
    }

    public void setSurfaceDismiss(SurfaceDismiss surfaceDismiss) {
        mSurfaceDismiss = surfaceDismiss;
    }

    public void setClearSelected(boolean clearSelected) {
        mClearSelected = clearSelected;
        updateSelected();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (!mClearSelected) {
            // A view that is attached or reused gets the state for its own position rather than
            // the one it had before.
            child.setSelected(isMarked(child));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is taken only on key down and only below row 0. At row 0 it goes on as usual. It is
        // checked before the border handling.
        if (mSurfaceDismiss != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && getSelectedPosition() > 0) {
            mSurfaceDismiss.surfaceShow();
            return true;
        }
        return GridBorder.dispatch(this, mOverstepBorderListener, event) || super.dispatchKeyEvent(event);
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(isMarked(child));
        }
    }

    private boolean isMarked(View child) {
        // This is false for every child while mClearSelected is true, so setClearSelected(true)
        // unmarks all children on screen.
        return !mClearSelected && getChildAdapterPosition(child) == getSelectedPosition();
    }

    /**
     * Called when Back is pressed while a row below the first one is selected.
     */
    public interface SurfaceDismiss {
        void surfaceShow();
    }
}
