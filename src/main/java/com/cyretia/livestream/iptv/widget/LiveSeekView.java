/*
 * Draws a horizontal seek bar over a live-stream time window and turns remote-control left/right
 * keys and touch drags into a progress value in whole seconds, reported through OnSeekListener.
 * show() converts millisecond timestamps into seconds relative to the start time: the max is the
 * window length, the limit is the furthest seekable point, and the progress is the play position.
 * onSizeChanged turns these into pixel coordinates that onDraw and trackTouchEvent share. Holding
 * a key starts EventHandler, which repeats steps on the main looper and speeds them up with
 * distance. On key-up or touch end, a moved value is committed through onSeekChanged as an
 * absolute time, or as 0 when the thumb rests on a reachable live limit.
 */
package com.cyretia.livestream.iptv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.ralredor.uicompat.scale.ScaleCalculator;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * seek bar自定义view.
 */
public class LiveSeekView extends View {

    /** 0.05s后再次发送. */
    private static final int MSG_CONTINUOUS_SEND_DELAY = 50;

    /** 首次延时0.5s. */
    private static final int MSG_FIRST_SEND_DELAY = 500;

    /** EventHandler消息-点击向左. */
    private static final int MSG_DOWN_LEFT = 0;

    /** EventHandler消息-点击向右. */
    private static final int MSG_DOWN_RIGHT = 1;

    /**
     * Threshold in seconds for the fastest repeat step: once progress is more than this far from
     * the key-down value, EventHandler switches to FAST_INTERVAL. For example, pressed at 1000 and
     * now at 1950 gives a distance of 950, which is over 900, so steps become 90 seconds.
     */
    private static final int CHANGE_GEAR_INTERVAL = 900;

    /** 第一档-变化比例(秒). */
    private static final int SLOW_INTERVAL = 10;

    /** 第二档-变化比例(秒). */
    private static final int MEDIUM_INTERVAL = 30;

    /** 第三档-变化比例(秒). */
    private static final int FAST_INTERVAL = 90;

    /** bar默认最大值. */
    private static final int DEFAULT_BAR_MAX_VALUE = 100;

    /** bar默认限制值. */
    private static final int DEFAULT_BAR_LIMIT_VALUE = 100;

    /** bar进度起始位置值. */
    private static final int DEFAULT_BAR_PROGRESS_VALUE = 0;

    /** bar默认高度. */
    private static final int DEFAULT_BAR_SIZE = 10;

    /** bar进度条颜色. */
    private static final int DEFAULT_BAR_PROGRESS_COLOR = 0xffff0000;

    /** bar背景色. */
    private static final int DEFAULT_BAR_BACKGROUND_COLOR = 0xff888888;

    /** 指示器内圆颜色. */
    private static final int DEFAULT_INDICATOR_INNER_COLOR = 0xffffffff;

    /** 指示器外圆颜色. */
    private static final int DEFAULT_INDICATOR_OUTER_COLOR = 0xffff0000;

    /** 指示器内圆半径. */
    private static final int DEFAULT_INDICATOR_INNER_RADIUS = 10;

    /** 指示器外圆半径. */
    private static final int DEFAULT_INDICATOR_OUTER_RADIUS = 20;

    /** 文本默认字号. */
    private static final int DEFAULT_INDICATOR_TEXT_SIZE = 30;

    /** 回到直播-字体颜色. */
    private static final int DEFAULT_INDICATOR_TEXT_COLOR = 0xFFFFFFFF;

    /** 画笔. */
    private final Paint VIEW_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** text画笔. */
    private final Paint TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 文字属性对象. */
    private final Paint.FontMetrics FONT_METRICS = new Paint.FontMetrics();
    /**
     * Reused by getSeekShowTime so each onDraw formats the label without allocating a new Date.
     */
    private final Date DATE = new Date();

    /** bar最大值. */
    private int mBarMaxValue;

    /** bar限制值. */
    private int mBarLimitValue;

    /** bar进度值. */
    private int mBarProgressValue;

    /** 上次进度值. */
    private int mBarLastProgressValue;

    /** bar宽度. */
    private float mBarWidth;

    /** bar左侧起始位置的x轴坐标. */
    private float mBarStartXCoordinate;

    /** bar右侧起始位置的x轴坐标. */
    private float mBarEndXCoordinate;

    /** bar限制的x轴坐标. */
    private float mBarLimitXCoordinate;

    /** 进度条进度高亮部分终点的x轴坐标. */
    private float mProgressEndXCoordinate;

    /** bar的y轴坐标. */
    private float mBarYCoordinate;

    /** bar进度颜色. */
    private int mBarProgressColor;

    /** bar背景颜色. */
    private final int mBarBackgroundColor;

    /** 指示器里面圆颜色. */
    private final int mIndicatorInnerColor;

    /** 指示器外圆颜色. */
    private int mIndicatorOuterColor;

    /** 指示器里面圆半径. */
    private int mIndicatorInnerRadius;

    /** 指示器外圆半径. */
    private int mIndicatorOuterRadius;

    /** 文字. */
    private final String mIndicatorText;

    /** 文字非聚焦颜色. */
    private final int mIndicatorNormalTextColor;

    /** 文字聚焦颜色. */
    private final int mIndicatorFocusedTextColor;

    /** 文字x轴坐标. */
    private float mIndicatorTextXCoordinate;

    /** 文字y轴坐标. */
    private float mIndicatorTextYCoordinate;

    /** 文字额外推后的距离. */
    private final int mExtraTextHorizontalValue;

    /**
     * Scaled from R.dimen.p_15 and added to the text baseline in onSizeChanged.
     */
    private final int mExtraTextVerticalValue;

    /**
     * Half the measured width of the current label, recomputed in every onDraw to decide the text
     * alignment near the bar ends.
     */
    private float mHalfIndicatorTextWidth;

    /** 触屏时按下的x轴坐标. */
    private float mTouchDownX;

    /** 触屏最小移动距离，超过这个距离即转入滑动操作 */
    private final int mScaledTouchSlop;

    /** 通过点击的方式时间变为直播. */
    private boolean mCanMoveToLiving = true;

    /** 事件捕捉Handler. */
    private final EventHandler mEventHandler;

    /** 是否处于keyDown事件状态. */
    private boolean mKeyDowning = false;

    /** 是否正在拖动bar. */
    private boolean mIsDragging;

    /** 是否聚焦(全局). */
    private boolean mIsFocused = false;

    /**
     * Bitmap decoded from icon_seek_top in getImgWH; its size fills img_width and img_height.
     */
    private Bitmap map;

    /** bar背景图片. */
    private Drawable mBarBgDrawable;

    /**
     * Pixel width of that bitmap; half of it becomes the left padding in the constructor.
     */
    private float img_width;

    /**
     * Pixel height of that bitmap, used for two of the padding values in the constructor.
     */
    private float img_height;

    /** bar上表示进度的区域图片(聚焦). */
    private Drawable mBarProgressDrawableFocus;

    /** bar上表示进度的区域图片(非聚焦). */
    private Drawable mBarProgressDrawable;

    /** OnSeekListener. */
    private OnSeekListener mOnSeekListener;

    /** 按键按下时的进度值. */
    private int mKeyDownProgress = -1;

    /** 遥控器按下左右键时，当前加大移动的时间. */
    private int mCurInterval = SLOW_INTERVAL;

    /** 秒到毫秒的倍速. */
    private static final long MILLI_TIME = 1000L;

    /**
     * Set in getImgWH to 20 width units scaled by ScaleCalculator.
     */
    private int thumbWidth;

    /**
     * Window start in milliseconds, from show(); getSeekTime adds progress seconds to it to
     * rebuild an absolute time.
     */
    private long mStartTime;

    /**
     * onSeekChanging fires on every actual progress step from a key or a drag. onSeekChanged fires
     * once on release, only if the value moved. onNoMoveTap fires on center or enter key-up.
     * onSeekExceed fires when right is pressed at the limit while live is reachable.
     */
    public static interface OnSeekListener {

        /** 正在活动. */
        void onSeekChanging();

        /** 活动结束后的回调. */
        void onSeekChanged(long seekTime);

        /** 无活动的弹起. */
        void onNoMoveTap();

        /** 已达到直播. */
        void onSeekExceed();
    }

    /**
     * Called from the constructor before setPadding, so img_width and img_height are ready when
     * the padding is derived from them.
     */
    private void getImgWH() {
        // 得到图片资源
        map = BitmapFactory.decodeResource(getResources(), R.drawable.icon_seek_top);
        // 得到图片宽度
        img_width = map.getWidth();
        // 得到图片高度
        img_height = map.getHeight();
        thumbWidth =ScaleCalculator.getInstance().scaleWidth(20);
    }

    /**
     * Views created in code pass null attributes, so every value comes from the DEFAULT_ constants
     * through the three-argument constructor.
     */
    public LiveSeekView(final Context context) {
        this(context, null);
    }

    public LiveSeekView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads SeekView attributes with defaults, rescales sizes through ScaleCalculator, then
     * prepares the paints, the repeat handler, the drawables and the padding.
     */
    @SuppressLint("ResourceAsColor")
    public LiveSeekView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Every attribute is read before recycle(); nothing may be read from the TypedArray
        // afterwards.
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekView);

        mBarMaxValue = mTypedArray.getInt(R.styleable.SeekView_bar_max_value, DEFAULT_BAR_MAX_VALUE);

        mBarLimitValue = mTypedArray.getInt(R.styleable.SeekView_bar_limit_value, DEFAULT_BAR_LIMIT_VALUE);

        mBarProgressValue =
                mTypedArray.getColor(R.styleable.SeekView_bar_progress_value, DEFAULT_BAR_PROGRESS_VALUE);

        // Raw pixel size; it is scaled at the ScaleCalculator step before it becomes the stroke
        // width.
        final int mBarSize = mTypedArray.getDimensionPixelSize(R.styleable.SeekView_bar_size, DEFAULT_BAR_SIZE);

        mBarProgressColor = mTypedArray.getColor(R.styleable.SeekView_bar_progress_color, DEFAULT_BAR_PROGRESS_COLOR);

        mBarBackgroundColor =
                mTypedArray.getColor(R.styleable.SeekView_bar_background_color, DEFAULT_BAR_BACKGROUND_COLOR);

        mIndicatorInnerColor =
                mTypedArray.getColor(R.styleable.SeekView_indicator_inner_color, DEFAULT_INDICATOR_INNER_COLOR);

        mIndicatorOuterColor =
                mTypedArray.getColor(R.styleable.SeekView_indicator_outer_color, DEFAULT_INDICATOR_OUTER_COLOR);

        mIndicatorInnerRadius = mTypedArray.getDimensionPixelSize(R.styleable.SeekView_indicator_inner_radius,
                DEFAULT_INDICATOR_INNER_RADIUS);

        mIndicatorOuterRadius = mTypedArray.getDimensionPixelSize(R.styleable.SeekView_indicator_outer_radius,
                DEFAULT_INDICATOR_OUTER_RADIUS);

        mIndicatorText = mTypedArray.getString(R.styleable.SeekView_indicator_text);

        final int mIndicatorTextSize = mTypedArray.getDimensionPixelSize(R.styleable.SeekView_indicator_text_size,
                DEFAULT_INDICATOR_TEXT_SIZE);

        mIndicatorNormalTextColor =
                mTypedArray.getColor(R.styleable.SeekView_indicator_normal_text_color, DEFAULT_INDICATOR_TEXT_COLOR);

        mIndicatorFocusedTextColor =
                mTypedArray.getColor(R.styleable.SeekView_indicator_focused_text_color, DEFAULT_INDICATOR_TEXT_COLOR);

        mTypedArray.recycle();

        // Sizes read from attributes pass through ScaleCalculator before use, and the stored radii
        // are overwritten with the scaled values.
        final ScaleCalculator scaleCalculator = ScaleCalculator.getInstance();
        final int barSize = scaleCalculator.scaleHeight(mBarSize);

        mIndicatorInnerRadius = scaleCalculator.scaleWidth(mIndicatorInnerRadius);
        mIndicatorOuterRadius = scaleCalculator.scaleWidth(mIndicatorOuterRadius);

        final int indicatorTextSize = scaleCalculator.scaleTextSize(mIndicatorTextSize);

        final Resources resources = getResources();
        mExtraTextHorizontalValue = scaleCalculator.scaleWidth((int) resources.getDimension(R.dimen.p_12));
        mExtraTextVerticalValue = scaleCalculator.scaleHeight((int) resources.getDimension(R.dimen.p_15));

        // The round-capped stroke is used by VIEW_PAINT, which draws the indicator circle in
        // onDraw.
        VIEW_PAINT.setStrokeWidth(barSize);
        VIEW_PAINT.setStrokeCap(Paint.Cap.ROUND);

        // The initial text color follows the current focus state; onFocusChange(boolean) updates
        // it later.
        TEXT_PAINT.setColor(isFocused() ? mIndicatorFocusedTextColor : mIndicatorNormalTextColor);
        TEXT_PAINT.setTextSize(indicatorTextSize);

        // System touch slop; ACTION_MOVE compares horizontal travel against it to tell a tap from
        // a drag.
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The handler keeps only a weak reference to this view, so pending repeat messages do not
        // hold it.
        mEventHandler = new EventHandler(this);
        getImgWH();
        mBarBgDrawable = getResources().getDrawable(R.drawable.bg_live_seek_bg);
        mBarProgressDrawable = getResources().getDrawable(R.drawable.bg_live_seekbar_process);
        mBarProgressDrawableFocus = getResources().getDrawable(R.drawable.bg_live_seekbar_process_focus);

        // setPadding takes left, top, right, bottom, so the variables land as: left = half the
        // bitmap width, top = the variable named right (0), right = the variable named top (half
        // the height), bottom = height + 10. For a 40x30 bitmap that gives 20, 0, 15, 40.
        int left = ((int) Math.ceil(img_width) / 2);
        int right = 0;
        int top = ((int) Math.ceil(img_height) / 2);
        int bottom = ((int) Math.ceil(img_height) + 10);
        setPadding(left, right, top, bottom);

    }

    public void setBarProgressColor(int color) {
        this.mBarProgressColor = color;
    }

    public void setIndicatorOuterColor(int color) {
        this.mIndicatorOuterColor = color;
    }

    /**
     * The listener may be null; every callback site in this class checks for it first.
     */
    public void setOnSeekListener(OnSeekListener seekListener) {
        this.mOnSeekListener = seekListener;
    }

    /** 时间单位为毫秒. */
    public void show(long startTime, long endTime, long seekTime, long playTime) {
        // For example, endTime 3,600,000 ms, seekTime 1,800,000 ms and playTime 1,200,000 ms after
        // startTime give max 3600, limit 1800 and progress 1200, all in seconds.
        mStartTime = startTime;
        mBarMaxValue = (int) ((endTime - startTime) / MILLI_TIME);
        mBarLimitValue = (int) ((seekTime - startTime) / MILLI_TIME);
        mBarProgressValue = (int) ((playTime - startTime) / MILLI_TIME);

        // When seekTime lies beyond endTime, the limit is clamped to the max and live jumping is
        // disabled. Reaching the end then shows a clock time instead of mIndicatorText, and right
        // at the limit does not call onSeekExceed.
        if (mBarLimitValue <= mBarMaxValue) {
            mCanMoveToLiving = true;
        } else {
            mBarLimitValue = mBarMaxValue;
            mCanMoveToLiving = false;
        }
        // Recomputed here because show() may run after layout. Before the first onSizeChanged,
        // mBarWidth is 0, so this equals the start coordinate until layout recomputes it.
        mBarLimitXCoordinate = mBarStartXCoordinate + (float) mBarLimitValue / mBarMaxValue * mBarWidth;
        // The baseline that key-up and touch end compare against to decide whether anything moved.
        mBarLastProgressValue = mBarProgressValue;
        invalidate();
    }

    /**
     * Public helper that callers use to push focus state in order to recolor the label; it does
     * not change mIsFocused.
     */
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            TEXT_PAINT.setColor(mIndicatorFocusedTextColor);
        } else {
            TEXT_PAINT.setColor(mIndicatorNormalTextColor);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);// 在onMeasure和onLayout之后进行 view大小, 位置改变之后会执行
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // The bar is inset by the outer radius on both sides. A view 1000 px wide with radius 20
        // gives a bar from x=20 to x=980 that is 960 px wide.
        mBarWidth = viewWidth - 2 * mIndicatorOuterRadius;

        // The bar's top edge sits one outer radius above the view bottom; the drawables extend
        // down from here by the background's intrinsic height.
        mBarYCoordinate = viewHeight - mIndicatorOuterRadius;
        mBarStartXCoordinate = mIndicatorOuterRadius;
        mBarEndXCoordinate = viewWidth - mIndicatorOuterRadius;
        mBarLimitXCoordinate = mBarStartXCoordinate + (float) mBarLimitValue / mBarMaxValue * mBarWidth;

        TEXT_PAINT.getFontMetrics(FONT_METRICS);
        // The baseline is derived from font metrics only on size change, because the text size is
        // fixed after construction.
        mIndicatorTextYCoordinate = -FONT_METRICS.top - FONT_METRICS.bottom + mExtraTextVerticalValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // region 绘制背景条
        VIEW_PAINT.setColor(mBarBackgroundColor);
        // The background drawable spans the whole bar width; the paint color set just above does
        // not affect drawable rendering.
        mBarBgDrawable.setBounds(new Rect((int) mBarStartXCoordinate, (int) mBarYCoordinate, (int) mBarEndXCoordinate,
                (int) mBarYCoordinate + mBarBgDrawable.getIntrinsicHeight()));
        mBarBgDrawable.draw(canvas);
        // endregion

        // region 绘制进度条
        VIEW_PAINT.setColor(mBarProgressColor);
        // Pixel end of the progress fill. With progress 1200 of 3600 on a 960 px bar starting at
        // 20, this is 20 + 320 = 340.
        mProgressEndXCoordinate = mBarStartXCoordinate + (float) mBarProgressValue / mBarMaxValue * mBarWidth;
        Drawable progressIm = mBarProgressDrawable;
        // The focused drawable is used while the view has focus or after a touch (mIsFocused);
        // resetTouchFocus clears the touch flag once a seek is committed.
        if(isFocused() || mIsFocused){
            progressIm = mBarProgressDrawableFocus;
        }
        // Uses the background's intrinsic height so that the fill and the track have the same
        // height.
        progressIm.setBounds(new Rect((int) mBarStartXCoordinate, (int) mBarYCoordinate, (int) mProgressEndXCoordinate,
                (int) mBarYCoordinate + mBarBgDrawable.getIntrinsicHeight()));
        progressIm.draw(canvas);

        if (isFocused() || mIsFocused) {
            VIEW_PAINT.setColor(mIndicatorInnerColor);
            // The thumb circle is centered vertically on the bar and drawn only in the focused
            // state.
            canvas.drawCircle(mProgressEndXCoordinate,mBarYCoordinate + mBarBgDrawable.getIntrinsicHeight()/2, mIndicatorInnerRadius, VIEW_PAINT);

        }
        // endregion

        // region 绘制描述文本
        final String indicatorText;
        // At a reachable live limit the label is mIndicatorText; otherwise it is the absolute time
        // of the position as HH:mm:ss.
        if (mBarProgressValue == mBarLimitValue && mCanMoveToLiving) {
            indicatorText = mIndicatorText;
        } else {
            indicatorText = getSeekShowTime(mBarProgressValue);
        }
        mHalfIndicatorTextWidth = TEXT_PAINT.measureText(indicatorText) / 2;
        mIndicatorTextXCoordinate = mProgressEndXCoordinate;
        // Near the left end the text is left-aligned from the thumb and pulled left by the extra
        // offset. Near the right end it is right-aligned and pushed right. Otherwise it is
        // centered on the thumb.
        if (mProgressEndXCoordinate - mHalfIndicatorTextWidth < mBarStartXCoordinate) {
            // 文字在左边
            TEXT_PAINT.setTextAlign(Paint.Align.LEFT);
            mIndicatorTextXCoordinate -= mExtraTextHorizontalValue;
        } else if (mProgressEndXCoordinate + mHalfIndicatorTextWidth > mBarEndXCoordinate){
            // 文字在右边
            TEXT_PAINT.setTextAlign(Paint.Align.RIGHT);
            mIndicatorTextXCoordinate += mExtraTextHorizontalValue;
        } else {
            TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
        }
        float x = mIndicatorTextXCoordinate - img_width / 2;
        if (x< 0){
            x = 0;
        }
        final Matrix matrix = new Matrix();
        matrix.postTranslate(x, 0);

        canvas.drawText(indicatorText, mIndicatorTextXCoordinate, mIndicatorTextYCoordinate, TEXT_PAINT);
        // endregion
    }

    /**
     * A left/right press moves one step at once, repeats after 500 ms and then every 50 ms through
     * EventHandler. Repeated key-down events while the key is held are swallowed by mKeyDowning,
     * so system autorepeat does not restart the timer.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At zero, left is consumed without scheduling anything.
                if (mBarProgressValue <= 0) {
                    return true;
                }
                if (mKeyDowning) {
                    return true;
                }
                mKeyDowning = true;
                // Records where the press began; EventHandler measures its gear distance from this
                // value.
                mKeyDownProgress = mBarProgressValue;
                // Clears any pending repeat before scheduling the first one, so only one loop
                // runs.
                mEventHandler.removeCallbacksAndMessages(null);
                mEventHandler.sendEmptyMessageDelayed(MSG_DOWN_LEFT, MSG_FIRST_SEND_DELAY);
                // The first step uses mCurInterval, which stopKeyRepeat resets to the 10-second
                // slow step.
                changeProgress(-mCurInterval);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // At the limit, right does not move; it only signals onSeekExceed when live is
                // reachable.
                if (mBarProgressValue >= mBarLimitValue) {
                    if(mCanMoveToLiving) {
                        if (mOnSeekListener != null) {
                            mOnSeekListener.onSeekExceed();
                        }
                    }
                    return true;
                }
                if (mKeyDowning) {
                    return true;
                }
                mKeyDowning = true;
                mKeyDownProgress = mBarProgressValue;
                mEventHandler.removeCallbacksAndMessages(null);
                mEventHandler.sendEmptyMessageDelayed(MSG_DOWN_RIGHT, MSG_FIRST_SEND_DELAY);
                changeProgress(mCurInterval);
                return true;
            // Consuming DPAD_DOWN keeps it from reaching default handling such as moving focus
            // downward.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyUp(keyCode, event);
        }
        // Release stops the repeat first and then commits, so no queued step can land after the
        // value is reported.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            stopKeyRepeat();
            if (mOnSeekListener == null) {
                return true;
            }
            // Commits only if the value changed since the last commit. A reachable live limit is
            // sent as 0; any other value is sent as an absolute millisecond time.
            if (mBarProgressValue != mBarLastProgressValue) {
                if (mBarProgressValue == mBarLimitValue && mCanMoveToLiving) {
                    mOnSeekListener.onSeekChanged(0);
                } else {
                    mOnSeekListener.onSeekChanged(getSeekTime(mBarProgressValue));
                }
                resetTouchFocus();
                mBarLastProgressValue = mBarProgressValue;
            }
            return true;
        }
        // Center or enter reports onNoMoveTap and still falls through to super, so default key
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mOnSeekListener != null) {
                mOnSeekListener.onNoMoveTap();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Focus loss, window focus loss, detach and disable each stop the repeat; without this, the
     * loop would continue with no key-up to end it.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            stopKeyRepeat();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopKeyRepeat();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeat before the superclass detaches, so no message runs against a detached
        // view.
        stopKeyRepeat();
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            stopKeyRepeat();
        }
    }

    /**
     * Resets the repeat state without committing. A moved value stays different from
     * mBarLastProgressValue and is reported at the next left/right key-up or touch end.
     */
    private void stopKeyRepeat() {
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        mKeyDowning = false;
        mKeyDownProgress = -1;
        mCurInterval = SLOW_INTERVAL;
    }

    /**
     * Clamps the result to the range 0 to limit. Progress 5 with -10 gives 0; progress 1795 with
     * +30 and limit 1800 gives 1800. If the clamped value equals the current one, nothing is
     * redrawn or reported.
     */
    private void changeProgress(final int vari) {
        final int curProgress = mBarProgressValue;
        int targetProgress = mBarProgressValue + vari;
        if (targetProgress > mBarLimitValue) {
            targetProgress = mBarLimitValue;
        } else if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (curProgress == targetProgress) {
            return;
        }
        mBarProgressValue = targetProgress;
        invalidate();
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeekChanging();
        }
    }


    /**
     * While enabled, every touch event is consumed; while disabled, false is returned so the event
     * passes on.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean flag = false;
        if (!isEnabled()) {
            return flag;
        }
        // Set before dispatch so that onDraw uses the focused drawables and thumb during a touch.
        mIsFocused = true;
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                // ACTION_DOWN starts a drag immediately, so the progress jumps to the touched
                // position on press.
                startDrag(event);
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // Tracks the final finger position, then commits it through
                    // onStopTrackingTouch.
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(flag);
                } else {
                    // 没有拖拽的单击
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    // Outside a drag, horizontal travel beyond the slop begins one.
                    final float deltaX = Math.abs(event.getX() - mTouchDownX);
                    if (deltaX > mScaledTouchSlop) {
                        startDrag(event);
                    }
                }
                break;
            // Cancel commits whatever value the last tracked event set, without reading the cancel
            // event's position.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(flag);
                }
                break;
            default:
        }
        flag = true;
        return flag;
    }

    /**
     * Claiming the gesture keeps scrolling parents from intercepting a horizontal drag.
     */
    private void startDrag(final MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        trackTouchEvent(event);
        attemptClaimDrag();
    }

    private void onStartTrackingTouch() {
        mIsDragging = true;
    }

    /**
     * Shares its commit rules with onKeyUp: nothing is reported when the value is unchanged, and a
     * reachable live limit is sent as 0.
     */
    private void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekListener == null) {
            return;
        }
        if (mBarProgressValue != mBarLastProgressValue) {
            if (mBarProgressValue == mBarLimitValue && mCanMoveToLiving) {
                mOnSeekListener.onSeekChanged(0);
            } else {
                mOnSeekListener.onSeekChanged(getSeekTime(mBarProgressValue));
            }
            resetTouchFocus();
            mBarLastProgressValue = mBarProgressValue;
        }
    }

    /**
     * 请求父控件不拦截触摸事件.
     */
    private void attemptClaimDrag() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Maps x to seconds. Beyond the limit coordinate it clamps to the limit, left of the bar start
     * it gives 0, and otherwise the value is proportional and truncated. With start 20, width 960
     * and max 3600, x=260 gives 240/960 × 3600 = 900.
     */
    private void trackTouchEvent(final MotionEvent event) {
        final float eventX = event.getX();
        int newProgressValue;
        if (eventX >= mBarLimitXCoordinate) {
            newProgressValue = mBarLimitValue;
        } else if (eventX <= mBarStartXCoordinate) {
            newProgressValue = 0;
        } else {
            newProgressValue = (int) (((eventX - mBarStartXCoordinate) / mBarWidth) * mBarMaxValue);
        }
        if (mBarProgressValue == newProgressValue) {
            return;
        }
        mBarProgressValue = newProgressValue;
        invalidate();
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeekChanging();
        }
    }

    /**
     * Clears the touch-driven focused look after a committed seek; this is a no-op when the touch
     * flag is already clear.
     */
    private void resetTouchFocus() {
        if (!mIsFocused) {
            return;
        }
        mIsFocused = false;
        invalidate();
    }

    /**
     * Runs on the main looper, so steps touch view state on the UI thread. Each message picks a
     * gear: 90-second steps beyond CHANGE_GEAR_INTERVAL from key-down, otherwise 30. It then steps
     * and reschedules itself 50 ms later until stopKeyRepeat removes all messages.
     */
    private static class EventHandler extends Handler {

        private final WeakReference<LiveSeekView> mSeekView;

        public EventHandler(final LiveSeekView seekView) {
            super(Looper.getMainLooper());
            mSeekView = new WeakReference<>(seekView);
        }

        @Override
        public void handleMessage(final Message msg) {
            final LiveSeekView seekView = mSeekView.get();
            if (seekView == null) {
                return;
            }
            final int keyDownProgress = seekView.mKeyDownProgress;
            final int curProgress = seekView.mBarProgressValue;
            // A value of -1 means no press is recorded, so the medium gear is used.
            if (keyDownProgress != -1 && Math.abs(keyDownProgress - curProgress) > CHANGE_GEAR_INTERVAL) {
                seekView.mCurInterval = FAST_INTERVAL;
            } else {
                seekView.mCurInterval = MEDIUM_INTERVAL;
            }
            switch (msg.what) {
                case MSG_DOWN_LEFT:
                    seekView.changeProgress(-seekView.mCurInterval);
                    // The loop keeps rescheduling even at a bound, where changeProgress returns
                    // without change, until key-up stops it.
                    sendEmptyMessageDelayed(MSG_DOWN_LEFT, MSG_CONTINUOUS_SEND_DELAY);
                    break;
                case MSG_DOWN_RIGHT:
                    seekView.changeProgress(seekView.mCurInterval);
                    sendEmptyMessageDelayed(MSG_DOWN_RIGHT, MSG_CONTINUOUS_SEND_DELAY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The multiplication is done in long because MILLI_TIME is long. With start 1,000,000 ms and
     * 1200 seconds, the result is 2,200,000 ms.
     */
    private long getSeekTime(final int playTime) {
        return mStartTime + playTime * MILLI_TIME;
    }

    /**
     * Formats the absolute time of a progress value as HH:mm:ss, reusing DATE.
     */
    private String getSeekShowTime(final int playTime) {
        DATE.setTime(getSeekTime(playTime));
        final String time = DateUtil.getSdf("HH:mm:ss").format(DATE);
        return time;
    }

}
