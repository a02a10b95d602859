/*
 * Reserves a strip mWidth pixels wide after each item, and paints a shortened line in the white_10
 * colour into that strip between neighbouring items.
 */
package com.cyretia.livestream.iptv.live.timeshift.programdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.R;
import com.ralredor.uicompat.scale.ScaleCalculator;

/**
 * Thin vertical line between neighbouring dates of the time-shift date strip.
 */
class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mWidth;
    private final int mInset;

    DividerDecoration(Context context) {
        mPaint.setColor(context.getResources().getColor(R.color.white_10));
        // Clamped to at least one pixel, so the line stays visible when scaling rounds 2 units
        // down to 0.
        mWidth = Math.max(1, ScaleCalculator.getInstance().scaleWidth(2));
        mInset = ScaleCalculator.getInstance().scaleHeight(30);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a right offset is set, so every item, including the last, is followed by a gap
        // mWidth wide.
        outRect.set(0, 0, mWidth, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the child count, so no line follows the last visible child. For
        // example, 5 children draw 4 lines, each inset by mInset from top and bottom.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop() + mInset, child.getRight() + mWidth,
                    child.getBottom() - mInset, mPaint);
        }
    }
}
