/*
 * Draws a speech-bubble background: a rounded rectangle plus a triangular pointer hanging below
 * it, both painted with one Paint in a solid colour or a linear gradient. The setters only store
 * values. onBoundsChange sizes the bubble rect to the bounds minus the pointer height, and draw
 * rebuilds the shader and the pointer path from the stored fields on every call. Call
 * setPointerParams before bounds are set, because the pointer height is subtracted only in
 * onBoundsChange.
 */
package com.cyretia.livestream.iptv.live.timeshift;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BubbleDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBubbleLeftPadding;
    private int mBubbleTopPadding;
    private int mBubbleRightPadding;
    private int mBubbleBottomPadding;
    private int mBubbleWidth;
    private int mBubbleHeight;

    private int mBubbleCornerRadius;

    public static final int GRADIENT_ORIENTATION_HORIZONTAL = 0;
    public static final int GRADIENT_ORIENTATION_VERTICAL = 1;
    private int mGradientOrientation = -1; // -1 means never implement gradient
    private int mGradientStartColor;
    private int mGradientEndColor;

    private final RectF mBubbleRect = new RectF();

    private int mPointerWidth;
    private int mPointerHeight;
    private final Path mPointerPath = new Path();

    public static final int POINTER_ALIGN_LEFT = 0;
    public static final int POINTER_ALIGN_CENTER = 1;
    public static final int POINTER_ALIGN_RIGHT = 2;
    /**
     * Defaults to POINTER_ALIGN_CENTER.
     */
    private int mPointerAlignment = 1;

    /**
     * Once a gradient shader is set on the paint, it covers this colour.
     */
    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Only horizontal and vertical orientations are supported.
     */
    public void setBackgroundGradient(int start, int end, int orientation) {
        mGradientStartColor = start;
        mGradientEndColor = end;
        mGradientOrientation = orientation;
    }

    /**
     * These paddings are only reported through getPadding; they do not move the drawn rectangle.
     */
    public void setBubbleParams(int left, int top, int right, int bottom, int cornerRadius) {
        mBubbleLeftPadding = left;
        mBubbleTopPadding = top;
        mBubbleRightPadding = right;
        mBubbleBottomPadding = bottom;
        mBubbleCornerRadius = cornerRadius;
    }

    /**
     * Alignment takes a POINTER_ALIGN constant; any other value draws no pointer.
     */
    public void setPointerParams(int width, int height, int alignment) {
        mPointerWidth = width;
        mPointerHeight = height;
        mPointerAlignment = alignment;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        computeShader();
        canvas.drawRoundRect(mBubbleRect, mBubbleCornerRadius, mBubbleCornerRadius, mPaint);
        if (generatePointerPath()) {
            canvas.drawPath(mPointerPath, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // A null filter is ignored, so any filter already on the paint stays in place.
        if(colorFilter != null){
            mPaint.setColorFilter(colorFilter);
        }
    }

    /**
     * Derived from the paint alpha: 0 gives TRANSPARENT, 255 gives OPAQUE, and anything between
     * gives TRANSLUCENT.
     */
    @Override
    public int getOpacity() {
        final int alpha = getAlpha();
        return alpha == 0 ? PixelFormat.TRANSPARENT :
                alpha == 255 ? PixelFormat.OPAQUE :
                        PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Content sits above the pointer: a bottom padding of 10 with a pointer height of 8
        // reports 18.
        padding.set(mBubbleLeftPadding, mBubbleTopPadding,
                mBubbleRightPadding, mBubbleBottomPadding + mPointerHeight);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The rect is anchored at 0,0 rather than at bounds.left and bounds.top; bounds of 200x60
        // with a pointer height of 12 give a rect from 0,0 to 200,48.
        mBubbleWidth = bounds.width();
        mBubbleHeight = bounds.height() - mPointerHeight;
        mBubbleRect.left = 0;
        mBubbleRect.top = 0;
        mBubbleRect.right = mBubbleWidth;
        mBubbleRect.bottom = mBubbleHeight;
        super.onBoundsChange(bounds);
    }

    private void computeShader() {
        if (mGradientOrientation < 0) {
            return;
        }

        Shader shader = null;
        switch (mGradientOrientation) {
            case GRADIENT_ORIENTATION_VERTICAL:
                // The vertical gradient spans the pointer as well, so the pointer tip takes the
                // end colour.
                shader = new LinearGradient(0, 0, 0, mBubbleHeight + mPointerHeight, mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);
                break;
            case GRADIENT_ORIENTATION_HORIZONTAL:
                shader = new LinearGradient(0, 0, mBubbleWidth, 0, mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);
                break;
        }
        if (null != shader) {
            mPaint.setShader(shader);
        }
    }

    private boolean generatePointerPath() {
        int pointerXStart = getPointerXStart();
        if (pointerXStart == -1) {
            return false;
        }
        // The triangle's top edge lies on the bubble's bottom edge and its apex sits at half the
        // pointer width; a centred 20-wide pointer on a 200-wide bubble starts at x 90, with its
        // apex at x 100.
        mPointerPath.reset();
        mPointerPath.setFillType(Path.FillType.EVEN_ODD);
        mPointerPath.moveTo(pointerXStart, mBubbleHeight);
        mPointerPath.rLineTo(mPointerWidth, 0);
        mPointerPath.rLineTo(-mPointerWidth / 2.0f, mPointerHeight);
        mPointerPath.close();
        return true;
    }

    private int getPointerXStart() {
        switch (mPointerAlignment) {
            case POINTER_ALIGN_LEFT:
                return getPointerMinInterval();
            case POINTER_ALIGN_CENTER:
                return (int) (mBubbleWidth / 2.0f - mPointerWidth / 2.0f);
            case POINTER_ALIGN_RIGHT:
                return mBubbleWidth - getPointerMinInterval() - mPointerWidth;
            default:
                return -1;
        }
    }

    /**
     * Keeps an edge-aligned pointer clear of the corner arc, capped at half the bubble size:
     * radius 30 on a 200x48 bubble gives min(100, 24, 30) = 24.
     */
    private int getPointerMinInterval() {
        return (int) Math.min(Math.min(mBubbleWidth / 2.0f, mBubbleHeight / 2.0f), mBubbleCornerRadius);
    }
}
