/*
 * Glide-based image helpers, mostly used as data-binding adapters. displayImgSelector first loads
 * the normal image to size the view's width, then realDisplayImgSelector starts three independent
 * loads (focused, selected, normal) that each add a state to one shared StateListDrawable and
 * reassign it to the view on the view's thread. displayIconId loads a drawable resource and
 * applies a color-state tint through setImageColorList. setImageUrl resolves a corner dimension
 * and skips loading for views whose Activity is gone. Errors are logged and swallowed.
 */
package com.cyretia.livestream.iptv.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class ImageAdapterUtils {
    
    private static final String TAG = "ImageAdapterUtils";

    /**
     * Sizing happens before the selector is built, so the width is fixed once the state images
     * arrive.
     */
    public static void displayImgSelector(final ImageView imageView, final String normal, final String focus, final String selected) {
        try{
            // SIZE_ORIGINAL decodes at the source's own size so the aspect-ratio math uses real
            // dimensions; the memory cache is skipped for this measuring load.
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(normal)
                    .override(Target.SIZE_ORIGINAL)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // Width that keeps the bitmap's aspect ratio at a height of 60;
                                // for a 200x100 bitmap, 60 / 100 * 200 = 120.
                                int width = (int) (60 / (float) resource.getHeight() * resource.getWidth());
                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = width;
                                imageView.setLayoutParams(lp);
                                // Runs only from this success callback; if the normal image fails
                                // to load, SimpleTarget's empty failure handling means no selector
                                // is ever built.
                                realDisplayImgSelector(imageView, normal, focus, selected);
                            } else {
                                // Fallback width is 120 passed through ScaleCalculator to match
                                // the screen scale.
                                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                lp.width = ScaleCalculator.getInstance().scaleWidth(120);
                                imageView.setLayoutParams(lp);
                                realDisplayImgSelector(imageView, normal, focus, selected);
                            }
                        }
                    });
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * The three loads finish in any order and each adds its entry to the same StateListDrawable.
     * StateListDrawable uses the first matching entry, so for a view both focused and selected,
     * whichever of those two images arrived first is shown.
     */
    private static void realDisplayImgSelector(final ImageView imageView, final String normal, final String focus, final String selected) {
        try{
            final StateListDrawable stateListDrawable = new StateListDrawable();

            Glide.with(imageView.getContext())
                    .load(focus)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                // This entry matches whenever the view has the focused state.
                                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, resource);
                                // Posted to the view's thread; setting the drawable again after
                                // each addition makes the view show the states added so far.
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(stateListDrawable);
                                        imageView.invalidate();
                                    }
                                });
                            }
                            // Returning false lets Glide still deliver the resource to its target.
                            return false;
                        }
                    }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(imageView.getContext())
                    .load(selected)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, resource);
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(stateListDrawable);
                                        imageView.invalidate();
                                    }
                                });
                            }
                            return false;
                        }
                    }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(imageView.getContext())
                    .load(normal)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                // Negative attributes mean the state must be absent, so the normal
                                // image shows only when the view is neither selected nor focused.
                                stateListDrawable.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_focused}, resource);
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(stateListDrawable);
                                        imageView.invalidate();
                                    }
                                });
                            }
                            return false;
                        }
                    }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * The load goes straight into the view, with errId shown on failure. The tint is applied both
     * on failure, so the error image is tinted, and when the result is a BitmapDrawable.
     */
    public static void displayIconId(final AppCompatImageView imageView, int idIcon, final int colorStateIdes, @DrawableRes int errId) {
        try{
            Glide.with(imageView.getContext())
                    .load(idIcon)
                    .error(errId)
                    .addListener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            setImageColorList(imageView, colorStateIdes);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Other drawable types returned for idIcon are left without this tint.
                            if (resource instanceof BitmapDrawable) {
                                setImageColorList(imageView, colorStateIdes);
                            }
                            return false;
                        }
                    }).into(imageView);
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Binding adapter for the "imageColorList" attribute; id is a color-state-list resource.
     */
    @BindingAdapter({"imageColorList"})
    public static void setImageColorList(final AppCompatImageView imageView, final int id) {
        if (imageView == null) {
            return;
        }
        // Posted so the tint is applied on the view's thread after work already queued there.
        imageView.post(() -> {
            try{
                // An invalid id throws here and is only logged, leaving the view untinted.
                ImageViewCompat.setImageTintList(imageView, imageView.getResources().getColorStateList(id));
            } catch (Throwable e) {
                Logger.e(TAG, e.getMessage());
            }
        });
    }

    /**
     * With requireAll false, a missing "corner" arrives as 0 and the image is loaded without
     * rounding.
     */
    @BindingAdapter(value = {"url", "corner"}, requireAll = false)
    public static void setImageUrl(ImageView view, String url, int r) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // r is a dimension resource id, not pixels; getDimension converts it to pixels for the
        // current display.
        float round = r > 0 ? view.getResources().getDimension(r) : 0;
        Transformation<Bitmap> transform = null;
        if (round > 0) {
            // The pixel radius is truncated to int, e.g. 6.75 becomes 6.
            transform = new RoundedCorners((int) round);
            setImageUrl(view, transform, url);
        } else {
            setImageUrl(view, null, url);
        }
    }


    /**
     * Glide refuses to start a load for a destroyed Activity, so the checks below return before
     * calling Glide.with.
     */
    public static void setImageUrl(final ImageView view, Transformation<Bitmap> transform, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only checked when the context is itself an Activity; a wrapped context skips the check.
        if (view.getContext() instanceof Activity) {
            if (((Activity) view.getContext()).isDestroyed()) {
                return;
            }
            if (((Activity) view.getContext()).isFinishing()) {
                return;
            }
        }
        RequestBuilder<Drawable> br = Glide.with(view.getContext()).load(url);
        if (transform != null) {
            br = br.transform(transform);
        }
        br.into(view);
    }
}
