package com.cyretia.livestream.iptv.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the picture to the target size, then rounds the chosen corners by radius px (all four
 * unless setNeedCorner says otherwise).
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final int radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    /**
     * The context is not needed: Glide hands the bitmap pool to transform.
     */
    public RoundedCornersTransform(Context context, int radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the corners on the final edges; rounding the uncropped bitmap would
        // let the crop cut them off.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // roundedCorners takes topLeft, topRight, bottomRight, bottomLeft in that order, unlike
        // setNeedCorner.
        return TransformationUtils.roundedCorners(pool, cropped, corner(topLeft), corner(topRight),
                corner(bottomRight), corner(bottomLeft));
    }

    private float corner(boolean rounded) {
        return rounded ? radius : 0;
    }

    /**
     * Glide's caches tell transformations apart by this key, equals and hashCode.
     */
    private String key() {
        // Must include every field that changes the output. With radius 8 and only the top corners
        // rounded, the key ends in 8truetruefalsefalse.
        return getClass().getName() + radius + topLeft + topRight + bottomLeft + bottomRight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is the constant Glide's Key defines for key bytes.
        messageDigest.update(key().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && key().equals(((RoundedCornersTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
