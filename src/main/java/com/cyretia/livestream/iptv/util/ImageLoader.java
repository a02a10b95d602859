/*
 * Static wrappers around the app's generated GlideApp that load images into views. Overloads
 * differ by lifecycle owner (Activity, Context, Fragment) and by model (resource id, URL,
 * Drawable, Bitmap, File). Most catch and ignore exceptions, so a failed call leaves the view as
 * it was. The rounded-corner family resolves the view's Activity through AppUIUtils, returns early
 * if isActivityDestroyed says it is gone, and rounds chosen corners with RoundedCornersTransform.
 * The last methods preload to storage and manage Glide's memory cache and request state.
 */
package com.cyretia.livestream.iptv.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.GlideApp;
import com.tv.core.utils.FileUtils;

import java.io.File;

public class ImageLoader {

    /**
     * Loads a drawable resource id; any exception is ignored, so a failure leaves the view
     * unchanged.
     */
    public static void displayImage(Activity activity, int urlPic, ImageView iv) {
        try {
            GlideApp.with(activity).load(urlPic).into(iv);
        } catch (Exception e) {

        }

    }

    public static void displayImage(Context context, int urlPic, ImageView iv) {
        try {
            GlideApp.with(context).load(urlPic).into(iv);
        } catch (Exception e) {

        }

    }


    public static void displayImage(Activity activity, String resId, ImageView iv, Drawable placeId) {
        // Guard needed because Glide rejects loads for a destroyed Activity.
        if (!isActivityDestroyed(activity)) {
            try {
                // The placeholder is also used as the error image when the load fails.
                GlideApp.with(activity).load(resId).apply(new RequestOptions().placeholder(placeId).error(placeId).skipMemoryCache(false)).into(iv);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Despite its name this loads a Bitmap; the memory cache is bypassed and there is no separate
     * error image.
     */
    public static void displayString(Context context, Bitmap resId, int placeId, ImageView iv) {
        try {
            GlideApp.with(context).load(resId).apply(new RequestOptions().placeholder(placeId).skipMemoryCache(true)).into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the Activity overload there is no destroyed-Activity guard here.
     */
    public static void displayImage(Context activity, String resId, ImageView iv, Drawable placeId) {
        try {
            GlideApp.with(activity).load(resId).apply(new RequestOptions().placeholder(placeId).error(placeId)).into(iv);
        } catch (Exception e) {

        }

    }

    /**
     * Bound to the fragment's lifecycle; dontAnimate drops the cross-fade so the image appears at
     * once.
     */
    public static void displayImage(Fragment fragment, String resId, ImageView iv, Drawable placeId) {
        try {
            GlideApp.with(fragment).load(resId).apply(new RequestOptions().placeholder(placeId)).dontAnimate().skipMemoryCache(false).into(iv);
        } catch (Exception e) {

        }
    }

    public static void displayCircleImage(Context context, String url, ImageView iv) {
        try {
            // circleCrop crops the result to a circle inscribed in the image.
            GlideApp.with(context).load(url).apply(new RequestOptions().circleCrop()).dontAnimate().into(iv);
        } catch (Exception e) {

        }

    }


    public static void displayCircleImage(Context context, Drawable urlId, ImageView iv) {
        try {
            GlideApp.with(context).load(urlId).apply(new RequestOptions().circleCrop()).dontAnimate().into(iv);
        } catch (Exception e) {

        }
    }

    /**
     * The SimpleTarget is not tied to the view, so the result is set as the view's background
     * rather than its image source.
     */
    public static void loadBackground(Activity activity, int resId, final View view) {
        try {
            GlideApp.with(activity).load(resId).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The view reference is checked again because the result arrives
                    // asynchronously.
                    if (view != null) {
                        view.setBackground(resource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadBackground(Context context, int resId, final View view) {
        try {
            GlideApp.with(context).load(resId).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (view != null) {
                        view.setBackground(resource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayImageSkipMemory(Context activity, String resId, ImageView iv, Drawable placeId) {
        try {
            // The memory cache is skipped, so each call decodes again from disk or the network.
            GlideApp.with(activity).load(resId).apply(new RequestOptions().placeholder(placeId).skipMemoryCache(true)).into(iv).onLoadFailed(placeId);
        } catch (Exception e) {

        }
    }

    public static void displayImage(Activity activity, String url, final ImageView img) {
        // Skips the load for a null, finishing or destroyed Activity.
        if (!isActivityDestroyed(activity)) {
            try {
                GlideApp.with(activity)
                        .load(url)
                        .apply(new RequestOptions().skipMemoryCache(false))
                        .into(img);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Passes pic 0, so the full overload chooses the placeholder from the width/height
     * orientation.
     */
    public static void displayImage(ImageView imageView, String imgUrl, int width, int height) {
        displayImage(imageView, imgUrl, width, height, 0);
    }

    /**
     * pic 0 again: the placeholder follows orientation and only the radius is forwarded.
     */
    public static void displayImage(ImageView imageView, String imgUrl, int width, int height, int radius) {
        displayImage(imageView, imgUrl, width, height, 0, radius);
    }


    /**
     * Forwards radius 0 to the int-resource overload.
     */
    public static void displayImage(ImageView imageView, int imgUrl, int width, int height) {
        displayImage(imageView, imgUrl, width, height, 0);
    }

    public static void displayImage(ImageView imageView, String imgUrl, int width, int height, int pic, int radius) {
        // All four corners are rounded by default.
        displayImage(imageView, imgUrl, width, height, pic, radius, true, true, true, true);
    }

    public static void displayImage(ImageView imageView, int imgUrl, int width, int height, int radius) {
        // All four corners are rounded by default.
        displayImage(imageView, imgUrl, width, height, radius, true, true, true, true);
    }

    /**
     * The Activity comes from the view's context, so a view whose Activity is gone gets no load at
     * all. The four flags choose which corners the transform rounds.
     */
    public static void displayImage(ImageView imageView, String imgUrl, int width, int height, int pic, int radius, boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomLeftRound, boolean isBottomRightRound) {
        Activity activity = AppUIUtils.getActivity(imageView.getContext());
        if (!isActivityDestroyed(activity)) {
            try {
                // The transform gets the application context, which lives longer than the
                // Activity.
                final RoundedCornersTransform transform = new RoundedCornersTransform(App.getAppContext(), radius);
                transform.setNeedCorner(isTopLeftRound, isTopRightRound, isBottomLeftRound, isBottomRightRound);
                RequestOptions options = RequestOptions.bitmapTransform(transform);
                options.skipMemoryCache(false);
                // A caller placeholder wins; otherwise orientation picks one: 400x225 gives
                // ic_default_four, while 225x400 and equal sizes give ic_default_six.
                if (pic > 0) {
                    options.placeholder(pic);
                } else {
                    if (width > height) {
                        options.placeholder(R.drawable.ic_default_four);
                    } else {
                        options.placeholder(R.drawable.ic_default_six);
                    }
                }
                // Decodes at exactly width x height instead of the view's measured size.
                options.override(width, height);
                GlideApp.with(activity)
                        .load(imgUrl)
                        .apply(options)
                        .dontAnimate()
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same flow as the String overload, but with no placeholder parameter: landscape sizes use the
     * horizontal placeholder, others the vertical one.
     */
    public static void displayImage(ImageView imageView, int imgUrl, int width, int height, int radius, boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomLeftRound, boolean isBottomRightRound) {
        Activity activity = AppUIUtils.getActivity(imageView.getContext());
        if (!isActivityDestroyed(activity)) {
            try {
                final RoundedCornersTransform transform = new RoundedCornersTransform(App.getAppContext(), radius);
                transform.setNeedCorner(isTopLeftRound, isTopRightRound, isBottomLeftRound, isBottomRightRound);
                RequestOptions options = RequestOptions.bitmapTransform(transform);
                options.skipMemoryCache(false);
                if (width > height) {
                    options.placeholder(R.drawable.ic_horizontal_placeholder);
                } else {
                    options.placeholder(R.drawable.ic_vertical_placeholder);
                }
                options.override(width, height);
                GlideApp.with(activity)
                        .load(imgUrl)
                        .apply(options)
                        .dontAnimate()
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always uses the horizontal placeholder; with no override, Glide sizes the image from the
     * view.
     */
    public static void displayHorizontalImage(ImageView imageView, String imgUrl, int radius, boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomLeftRound, boolean isBottomRightRound) {
        Activity activity = AppUIUtils.getActivity(imageView.getContext());
        if (!isActivityDestroyed(activity)) {
            try {
                final RoundedCornersTransform transform = new RoundedCornersTransform(App.getAppContext(), radius);
                transform.setNeedCorner(isTopLeftRound, isTopRightRound, isBottomLeftRound, isBottomRightRound);
                RequestOptions options = RequestOptions.bitmapTransform(transform);
                options.skipMemoryCache(false);
                options.placeholder(R.drawable.ic_horizontal_placeholder);
                GlideApp.with(activity)
                        .load(imgUrl)
                        .apply(options)
                        .dontAnimate()
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always uses the vertical placeholder; with no override, Glide sizes the image from the view.
     */
    public static void displayVerticalImage(ImageView imageView, String imgUrl, int radius, boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomLeftRound, boolean isBottomRightRound) {
        Activity activity = AppUIUtils.getActivity(imageView.getContext());
        if (!isActivityDestroyed(activity)) {
            try {
                final RoundedCornersTransform transform = new RoundedCornersTransform(App.getAppContext(), radius);
                transform.setNeedCorner(isTopLeftRound, isTopRightRound, isBottomLeftRound, isBottomRightRound);
                RequestOptions options = RequestOptions.bitmapTransform(transform);
                options.skipMemoryCache(false);
                options.placeholder(R.drawable.ic_vertical_placeholder);
                GlideApp.with(activity)
                        .load(imgUrl)
                        .apply(options)
                        .dontAnimate()
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Context variant with no lifecycle guard; errors are ignored.
     */
    public static void displayImage(Context context, String url, final ImageView img) {
        try {
            GlideApp.with(context)
                    .load(url)
                    .apply(new RequestOptions().skipMemoryCache(false))
                    .into(img);
        } catch (Exception e) {

        }
    }

    public static void displayRounderImage(Context context, String url, final ImageView img) {
        try {
            // Radius comes from the p_6 dimension and decoding is fixed at 320x432.
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.p_6)))
                    .override(320, 432);
            GlideApp.with(context).load(url).apply(myOptions).into(img);
        } catch (Exception e) {

        }

    }

    public static void displayImage(Fragment fragment, String url, final ImageView img) {
        // Returns early for a fragment not attached to an Activity, where Glide.with(fragment)
        // cannot start a request.
        if (fragment == null || fragment.getActivity() == null) return;
        try {
            GlideApp.with(fragment)
                    .load(url)
                    .into(img);
        } catch (Exception e) {

        }
    }

    public static void displayImage(Context context, File file, final ImageView img) {
        if (context == null) {
            return;
        }
        try {
            GlideApp.with(
                    context
            ).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
        } catch (Exception e) {

        }
    }

    /**
     * 设置圆角图片
     *
     * @param context
     * @param imageUrl  图片url
     * @param errordimens 占位图
     * @param imageView
     */
    public static void displayRoundedCornersImage(Context context, String imageUrl, int errordimens, final ImageView imageView) {
        // Null context is rejected before Glide.with, which needs one.
        if (context == null) {
            return;
        }
        try {
            // Radius comes from the p_16 dimension and decoding is fixed at 900x250.
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.p_16)))
                    .placeholder(errordimens)
                    .override(900, 250);

            GlideApp.with(context)
                    .load(imageUrl)
                    .apply(myOptions)
                    .dontAnimate()
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圆角图片
     *
     * @param context
     * @param url  图片url
     * @param imageView
     */
    public static void displayRoundedCImage(Context context, String url, final ImageView imageView, int dimens) {
        // Null context is rejected before Glide.with, which needs one.
        if (context == null) {
            return;
        }
        try {
            // dimens is used directly as a pixel radius, not as a dimension resource id.
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(dimens));

            GlideApp.with(context)
                    .load(url)
                    .apply(myOptions)
                    .dontAnimate()
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and finishing both count as destroyed; isDestroyed only exists from API 17, so below
     * that only isFinishing is checked.
     */
    private static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * No view is involved: the bitmap is preloaded at 1920x1080, kept in the disk cache as the
     * transformed resource, and handed to FileUtils under the name "startpic".
     */
    public static void saveToSD(final Context context, String url) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            FileUtils.savaFileToSD("startpic", resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets the preload target still receive the bitmap after
                        // it has been saved.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning true marks the failure as handled, so the target's own failure
                        // callback is not called.
                        return true;
                    }

                })
                .override(1920, 1080)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload();
    }

    /**
     * 释放Glide所占用的内存缓存
     */
    public static void clearMemoryCache(Context context) {
        // Glide's clearMemory has to run on the main thread.
        if (context != null) {
            GlideApp.get(context).clearMemory();
        }
    }

    /**
     * 根据等级裁剪Glide所占用的内存
     * @param level
     */
    public static void trimMemory(Context context, int level) {
        if (context != null) {
            // level is a ComponentCallbacks2 trim level; higher levels make Glide drop more cached
            // memory.
            GlideApp.get(context).trimMemory(level);
        }
    }

    /**
     * 停止Glide请求
     */
    public static void pauseRequest(Fragment fragment) {
        // Pauses only requests started through this fragment's request manager; they stay paused
        // until resumeRequest is called.
        GlideApp.with(fragment).pauseRequests();
    }

    /**
     * 恢复所有的请求
     */
    public static void resumeRequest(Fragment fragment) {
        GlideApp.with(fragment).resumeRequests();
    }
}
