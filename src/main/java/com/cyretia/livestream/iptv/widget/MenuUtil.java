/*
 * Static helpers for a TV menu built on leanback VerticalGridView. They compute where a focused
 * row should be drawn: centred, pinned to the top when near the start, or pinned to the bottom
 * when near the end. They also switch grid behaviour around transitions, resize views, and animate
 * widths with one ValueAnimator cached in each view's tag. The remaining helpers capture the
 * activity window, save it to and reload it from one fixed file on external storage, show or hide
 * the soft keyboard, and shake a view. saveToSD and getScreenBitmap build the same path, so a
 * reload returns the last saved shot.
 */
package com.cyretia.livestream.iptv.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MenuUtil {

    private static final String SCREENSHOTS_DIR_NAME = "screenShots";
    private static final String SCREENSHOT_FILE_NAME_TEMPLATE = "Screenshot.jpg";
    /**
     * Joins storage root, folder and file name with slashes, giving
     * "<root>/screenShots/Screenshot.jpg", so every save overwrites the same single file.
     */
    private static final String SCREENSHOT_FILE_PATH_TEMPLATE = "%s/%s/%s";

    /**
     * Scrolls text as a marquee while focused and ellipsizes the end otherwise; a repeat limit of
     * -1 keeps the marquee looping with no end.
     */
    public static void setHorseRaceLamp(TextView tv, boolean focus) {
        tv.setEllipsize(focus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        tv.setMarqueeRepeatLimit(-1);
    }

    /**
     * Returns the rect, in grid coordinates, where the row at position should sit, assuming rows
     * of equal height with no gap; null until the grid has been laid out. Example with height 500,
     * itemHeight 100 and 10 items, where the centre top is 200: position 1 gives top 100, position
     * 5 gives centred 200..300, and position 9 gives 400..500.
     */
    public static Rect getTargetItemPosition(VerticalGridView gridView, int itemHeight, int position) {
        int gridViewHeight = gridView.getHeight();
        int gridViewWidth = gridView.getWidth();
        if (gridViewHeight == 0) {
            return null;
        }
        // Default case: the row is centred vertically, e.g. (500 - 100) / 2 = 200 for top.
        Rect rect = new Rect(0, (gridViewHeight - itemHeight) / 2, gridViewWidth, (gridViewHeight - itemHeight) / 2 + itemHeight);



        int itemCount = gridView.getLayoutManager().getItemCount();
        //1.当子项未填满parentView或位置在中心之上时,与parentView顶部对齐
        if (itemHeight * itemCount < gridViewHeight || position * itemHeight < rect.top) {

            // The list is shorter than the grid, or the row's natural offset is still above the
            // centre line, so it keeps its own offset from the top.
            rect = new Rect(0, position * itemHeight, gridViewWidth, position * itemHeight + itemHeight);
        } else {
            //2.当底部空出的高度小于与parentView中心与顶部的高度时,则让底部空出的高度与parentView中心与顶部的高度基准线对齐
            if ((itemCount - position) * itemHeight < gridViewHeight - rect.top) {

                // Few rows remain below, so centring would leave a gap at the bottom; the last row
                // is pinned to the grid's bottom edge and this row sits (itemCount - position)
                // rows above it.
                rect = new Rect(0, gridViewHeight - (itemCount - position) * itemHeight, gridViewWidth, gridViewHeight - (itemCount - position) * itemHeight + itemHeight);

            }
        }
        return rect;
    }

    /**
     * Same placement as getTargetItemPosition, but rows start itemSpacing apart, so total content
     * height is (itemCount - 1) * itemSpacing + itemHeight. Example with height 500, spacing 120,
     * itemHeight 100 and 6 items (content 700, centre top 200): position 1 gives top 120, position
     * 3 (offset 360, 340 below) stays centred, and position 5 gives 400..500.
     */
    public static Rect getCategoryTargetItemPosition(VerticalGridView gridView, int itemSpacing, int itemHeight, int position) {
        int gridViewHeight = gridView.getHeight();
        int gridViewWidth = gridView.getWidth();
        if (gridViewHeight == 0) {
            return null;
        }
        Rect rect = new Rect(0, (gridViewHeight - itemHeight) / 2, gridViewWidth, (gridViewHeight - itemHeight) / 2 + itemHeight);


        int itemCount = gridView.getLayoutManager().getItemCount();

        //1.当子项未填满parentView或位置在中心之上时,与parentView顶部对齐
        if (((itemCount - 1) * itemSpacing + itemHeight ) < gridViewHeight || position * itemSpacing < rect.top) {

            // Top-aligned: the row keeps its natural offset of position * itemSpacing.
            rect = new Rect(0, position * itemSpacing, gridViewWidth, position * itemSpacing + itemHeight);
        } else {
            //2.当底部空出的高度小于与parentView中心与顶部的高度时,则让底部空出的高度与parentView中心与顶部的高度基准线对齐
            if ((itemCount - position - 1) * itemSpacing + itemHeight < gridViewHeight - rect.top) {

                // Bottom-aligned: the rows after this one take (itemCount - position - 1) *
                // itemSpacing above the bottom edge, and this row's bottom sits that far above the
                // grid bottom.
                rect = new Rect(0, gridViewHeight - (itemCount - position - 1) * itemSpacing - itemHeight, gridViewWidth, gridViewHeight - (itemCount - position - 1) * itemSpacing);

            }
        }
        return rect;
    }

    /**
     * Called as a transition begins: keeps off-screen children attached and stops focus moving
     * inside the grid; a null grid is ignored.
     */
    public static void onTransitionStart(VerticalGridView gridView) {
        if (gridView != null) {
            gridView.setPruneChild(false);
            gridView.setFocusSearchDisabled(true);
        }
    }

    /**
     * Undoes onTransitionStart and also turns on child layout animation and scrolling, which the
     * start call does not touch.
     */
    public static void onTransitionEnd(VerticalGridView gridView) {
        if (gridView != null) {
            gridView.setAnimateChildLayout(true);
            gridView.setPruneChild(true);
            gridView.setFocusSearchDisabled(false);
            gridView.setScrollEnabled(true);
        }
    }


    /**
     * Compares against the laid-out width, not the layout params, and returns false with no change
     * when they match; true means new params were applied and a layout was requested.
     */
    public static boolean setViewWidth(View view, int width) {
        if (view.getWidth() == width) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // A view without params gets new ones whose height is MATCH_PARENT.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams((width), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = (width);
        }
        view.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Height counterpart of setViewWidth; new params here take MATCH_PARENT width.
     */
    public static boolean setViewHeight(View view, int height) {
        if (view.getHeight() == height) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (height));
        } else {
            layoutParams.height = (height);
        }
        view.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Converts rect in place into viewGroup coordinates. The platform method throws
     * IllegalArgumentException when descendant is not inside viewGroup, and that case is printed
     * and reported as false.
     */
    public static boolean offsetDescendantRectToMyCoords(ViewGroup viewGroup, View descendant, Rect rect) {
        try {
            viewGroup.offsetDescendantRectToMyCoords(descendant, rect);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Zero duration makes the width jump to the target.
     */
    public static void performLayoutWidthAnimationImmediately(final View view, int targetWidth) {
        layoutWidthAnimation(view, targetWidth, 0);
    }

    /**
     * Animates the width over 150 ms.
     */
    public static void performLayoutWidthAnimation(final View view, int targetWidth) {
        layoutWidthAnimation(view, targetWidth, 150);
    }

    /**
     * Animates the layout width from the current laid-out width to targetWidth. The first call
     * creates a linear animator and stores it in the view's tag. Later calls reuse that animator
     * with a new range and duration, so each view has one width animator.
     */
    public static void layoutWidthAnimation(final View view, int targetWidth, long duration) {
        int width = view.getWidth();
        Object tag = view.getTag(R.id.item_layout_animator_id);
        if (tag == null || !(tag instanceof  ValueAnimator)) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(width, targetWidth);
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the width into the existing params; a view with no params
                    // is not resized.
                    Integer width = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = width;
                        view.setLayoutParams(layoutParams);
                    }
                }
            });
            view.setTag(R.id.item_layout_animator_id, valueAnimator);
            valueAnimator.start();
        } else {
            // Reuses the cached animator, starting from the width reached so far.
            ValueAnimator valueAnimator = (ValueAnimator) tag;
            valueAnimator.setIntValues(width, targetWidth);
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        }

    }


    /**
     * 截取Activity界面
     */
    public static Bitmap activityShot(Activity activity) {
        /*获取windows中最顶层的view*/
        View view = activity.getWindow().getDecorView();
        // The decor view covers the whole window, including the status bar area.
        view.buildDrawingCache();

        /*获取状态栏高度*/
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The visible frame's top equals the height of the status bar, which is 0 when no status
        // bar shows.
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();

        /*获取屏幕宽和高*/
        int widths = display.getWidth();
        int heights = display.getHeight();

        view.setDrawingCacheEnabled(true);
        // Crops from y = status bar height down to the display height, e.g. status bar 0 and
        // display 1080 gives the full 1080 rows.
        Bitmap obp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights, widths, heights - statusBarHeights);
        view.destroyDrawingCache();
        return obp;
    }

    /**
     * 截取的图片存储
     * @return 返回存储好的图片路径
     */
    public static String saveToSD(Bitmap bmp) {
        // Stays null, and is returned as null, when external storage is not mounted.
        String path = null;
        //判断sd卡是否挂载
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            //获取根目录
            File sdDir = Environment.getExternalStorageDirectory();
            String fileName = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, sdDir.toString(), SCREENSHOTS_DIR_NAME, SCREENSHOT_FILE_NAME_TEMPLATE);
            File dirFile = new File(sdDir.toString().concat("/").concat(SCREENSHOTS_DIR_NAME));
            // Creates the screenShots folder on first use.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(fileName);
            // Deletes any earlier shot so the new one replaces it.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                //保存bitmap到文件
                /**
                 *第一个参数为压缩的格式
                 *第二个参数为压缩的质量比（0~100）;
                 *第三个参数为stream;
                 */
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                // Writes full-quality PNG data; write errors are only printed.
                outStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released even when compress or flush
                // throws.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Once storage is mounted the path is returned whether or not the write above
            // succeeded.
            path = fileName;
        }
        return path;
    }

    /**
     * 获取截图
     */
    public static Bitmap getScreenBitmap() {
        Bitmap bitmap = null;
        // Rebuilds the same path saveToSD writes; returns null when no file exists or decoding
        // fails.
        File sdDir = Environment.getExternalStorageDirectory();
        String fileName = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, sdDir.toString(), SCREENSHOTS_DIR_NAME, SCREENSHOT_FILE_NAME_TEMPLATE);
        File file = new File(fileName);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(fileName);
        }
        return bitmap;
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInputFromWindow(EditText editText) {
        // Plain text input type and focus come first so the input method has a focused text field
        // to attach to.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideSoftInputFromWindow(EditText editText) {
        // Mirrors the show call, then closes the keyboard using the field's window token.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    /**
     * 让当前获得焦点的View左右抖动
     */
    public static void shakeX(Context context, View focusedView) {
        if (focusedView != null) {
            // Clears any running animation first, so repeated calls restart the shake rather than
            // stacking.
            focusedView.clearAnimation();
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.host_shake);//加载动画资源文件
            focusedView.startAnimation(shake);
        }
    }

}
