/*
 * Draws a horizontal seek bar over a time window and lets D-pad keys or touch move it, reporting
 * through OnSeekListener. show() sets the window, with progress counted in steps of 1000 time
 * units from the start, which getSeekTime turns back into an absolute time. A held left/right key
 * steps once, then EventHandler repeats the step every 50 ms after a 500 ms hold, and uses larger
 * steps once the press has moved far; touch maps x onto the bar. stopSeek can veto each change,
 * onSeekChanging follows each applied one, and release sends onSeekChanged the time, or 0 at the
 * limit when moving to live is allowed.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.cyretia.livestream.iptv.R;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SeekView extends View {

    private final Paint VIEW_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics FONT_METRICS = new Paint.FontMetrics();
    private final Date DATE = new Date();
    /**
     * 最大值&当前值
     */
    private int mBarMaxValue;
    /**
     * Highest progress that any key or touch may reach. show() sets it equal to the max.
     */
    private int mBarLimitValue;
    private int mBarProgressValue;
    /**
     * Progress last committed through onSeekChanged. Key-up and touch release compare against it
     * so an unchanged position is not reported again. Because it starts at 1, a first release at
     * progress 1 counts as unchanged.
     */
    private int mBarLastProgressValue = 1;
    /**
     * Pixel length of the bar: the view width minus one outer indicator radius on each side, set
     * in onSizeChanged.
     */
    private float mBarWidth;
    /**
     * 进度条&背景容器的Y轴坐标
     */
    private float mBarYCoordinate;
    private float mBarStartXCoordinate;
    private float mBarEndXCoordinate;
    private float mProgressEndXCoordinate;
    /**
     * 进度条进度颜色
     */
    private int mBarProgressColor;
    /**
     * 进度条背景颜色
     */
    private final int mBarBackgroundColor;
    /**
     * 指示器内圆颜色
     */
    private final int mIndicatorInnerColor;
    /**
     * 指示器外圆颜色
     */
    private final int mIndicatorOuterColor;
    private int mIndicatorInnerRadius;
    private int mIndicatorOuterRadius;
    /**
     * 指示器当前时间文字&尺寸、颜色以及坐标
     */
    private final String mIndicatorText;
    private final int mIndicatorNormalTextColor;
    private final int mIndicatorFocusedTextColor;
    private float mIndicatorTextXCoordinate;
    private float mIndicatorTextYCoordinate;
    private final int mExtraTextHorizontalValue;
    private final int mExtraTextVerticalValue;
    private float mHalfIndicatorTextWidth;
    /**
     * X position of mBarLimitValue on the bar. Touches at or past it clamp to the limit.
     */
    private float mBarLimitXCoordinate;
    private final EventHandler mEventHandler;
    private final Drawable mBarProgressDrawable;
    private final Drawable mBarBgDrawable;
    private final Drawable mBarProgressDrawableFocus;
    /**
     * 触摸部分
     */
    private boolean mIsDragging;
    private final int mScaledTouchSlop;

    private boolean firstDraw = true;
    private boolean isPayMovie;


    private float mTouchDownX;
    /**
     * True while a left/right key is held. Auto-repeated key-down events are ignored then, so only
     * EventHandler drives the repeat.
     */
    private boolean mKeyDowning;
    private boolean mIsFocused;//当前是否获得焦点
    /**
     * When true, progress at the limit means live: the label shows mIndicatorText and listeners
     * get 0 instead of a time. show() clears it.
     */
    private boolean mCanMoveToLiving = true;
    /**
     * Progress when the current left/right press began, or -1 when no press is active.
     * EventHandler measures the distance from it to pick the step size.
     */
    private int mKeyDownProgress = -1;
    /**
     * Step size per key move. It starts slow, EventHandler raises it to medium or fast, and
     * stopKeyRepeat resets it.
     */
    private int mCurInterval = SLOW_INTERVAL;
    private static final int MEDIUM_INTERVAL = 30;
    private static final int FAST_INTERVAL = 90;
    private static final int SLOW_INTERVAL = 10;
    /**
     * Distance in progress steps after which a held key switches to FAST_INTERVAL.
     */
    private static final int CHANGE_GEAR_INTERVAL = 500;
    private static final int MSG_DOWN_LEFT = 0;
    private static final int MSG_DOWN_RIGHT = 1;
    /**
     * Delay before a held key starts repeating; the next constant is the gap between repeats.
     */
    private static final int MSG_FIRST_SEND_DELAY = 500;
    private static final int MSG_CONTINUOUS_SEND_DELAY = 50;
    private static final int DEFAULT_BAR_MAX_VALUE = 100;
    private static final int DEFAULT_BAR_LIMIT_VALUE = 100;
    private static final int DEFAULT_BAR_PROGRESS_VALUE = 0;
    private static final int DEFAULT_BAR_SIZE = 10;
    private static final int DEFAULT_BAR_PROGRESS_COLOR = Color.RED;
    private static final int DEFAULT_BAR_BACKGROUND_COLOR = Color.GRAY;
    private static final int DEFAULT_INDICATOR_INNER_COLOR = Color.WHITE;
    private static final int DEFAULT_INDICATOR_OUTER_COLOR = Color.RED;
    private static final int DEFAULT_INDICATOR_INNER_RADIUS = 10;
    private static final int DEFAULT_INDICATOR_OUTER_RADIUS = 20;
    private static final int DEFAULT_INDICATOR_TEXT_SIZE = 30;
    private static final int DEFAULT_INDICATOR_TEXT_COLOR = Color.WHITE;
    private OnSeekListener mOnSeekListener;
    private long mStartTime, mEndTime;

    private boolean showVip = false;
    private Context mContext;

    /**
     * Header bitmap decoded once; its size sets the padding in the constructor.
     */
    private Bitmap map;
    private float img_width, img_height;


    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        // Reads layout attributes with their defaults, then scales the bar size, radii and text
        // size through ScaleCalculator.
        final TypedArray mAttributes = context.obtainStyledAttributes(attrs, R.styleable.SeekView);
        mBarMaxValue = mAttributes.getInt(R.styleable.SeekView_bar_max_value, DEFAULT_BAR_MAX_VALUE);
        mBarLimitValue = mAttributes.getInt(R.styleable.SeekView_bar_limit_value, DEFAULT_BAR_LIMIT_VALUE);
        mBarProgressValue = mAttributes.getColor(R.styleable.SeekView_bar_progress_value, DEFAULT_BAR_PROGRESS_VALUE);
        int mBarSize = mAttributes.getDimensionPixelSize(R.styleable.SeekView_bar_size, DEFAULT_BAR_SIZE);
        mBarProgressColor = mAttributes.getColor(R.styleable.SeekView_bar_progress_color, DEFAULT_BAR_PROGRESS_COLOR);
        mBarBackgroundColor = mAttributes.getColor(R.styleable.SeekView_bar_background_color, DEFAULT_BAR_BACKGROUND_COLOR);
        mIndicatorInnerColor = mAttributes.getColor(R.styleable.SeekView_indicator_inner_color, DEFAULT_INDICATOR_INNER_COLOR);
        mIndicatorOuterColor = mAttributes.getColor(R.styleable.SeekView_indicator_outer_color, DEFAULT_INDICATOR_OUTER_COLOR);
        mIndicatorInnerRadius = mAttributes.getDimensionPixelSize(R.styleable.SeekView_indicator_inner_radius, DEFAULT_INDICATOR_INNER_RADIUS);
        mIndicatorOuterRadius = mAttributes.getDimensionPixelSize(R.styleable.SeekView_indicator_outer_radius, DEFAULT_INDICATOR_OUTER_RADIUS);
        mIndicatorText = mAttributes.getString(R.styleable.SeekView_indicator_text);
        int mIndicatorTextSize = mAttributes.getDimensionPixelSize(R.styleable.SeekView_indicator_text_size, DEFAULT_INDICATOR_TEXT_SIZE);
        mIndicatorNormalTextColor = mAttributes.getColor(R.styleable.SeekView_indicator_normal_text_color, DEFAULT_INDICATOR_TEXT_COLOR);
        mIndicatorFocusedTextColor = mAttributes.getColor(R.styleable.SeekView_indicator_focused_text_color, DEFAULT_INDICATOR_TEXT_COLOR);
        // The TypedArray is recycled once every attribute is read, so no later read may use it.
        mAttributes.recycle();
        ScaleCalculator instance = ScaleCalculator.getInstance();
        mBarSize = instance.scaleHeight(mBarSize);
        mIndicatorInnerRadius = instance.scaleWidth(mIndicatorInnerRadius);
        mIndicatorOuterRadius = instance.scaleWidth(mIndicatorOuterRadius);
        mIndicatorTextSize = instance.scaleTextSize(mIndicatorTextSize);

        Resources resources = getResources();
        mExtraTextHorizontalValue = instance.scaleWidth((int) resources.getDimension(R.dimen.p_12));
        mExtraTextVerticalValue = instance.scaleHeight((int) resources.getDimension(R.dimen.p_15));

        // The scaled bar size becomes VIEW_PAINT's stroke width, and TEXT_PAINT carries the scaled
        // text size for the time label.
        VIEW_PAINT.setStrokeWidth(mBarSize);
        VIEW_PAINT.setStrokeCap(Paint.Cap.ROUND);
        VIEW_PAINT.setColor(Color.WHITE);
        TEXT_PAINT.setTextSize(mIndicatorTextSize);

        // When no drag is active, a move longer than this distance starts one.
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEventHandler = new EventHandler(this);
        // Must run before setPadding below, which reads img_width and img_height.
        getImgWH();//获取头图图片宽高

        mBarProgressDrawable = getResources().getDrawable(
                R.drawable.bg_live_seekbar_process);
        mBarBgDrawable = getResources().getDrawable(
                R.drawable.bg_live_seek_bg);
        mBarProgressDrawableFocus = getResources().getDrawable(
                R.drawable.bg_live_seekbar_process_focus);

        setPadding((int) Math.ceil(img_width) / 2, 0,
                (int) Math.ceil(img_height) / 2, (int) Math.ceil(img_height)+10);

    }

    //获取头图宽高
    private void getImgWH() {
        // decodeResource returns null if the resource cannot be decoded, and getWidth would then
        // throw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_seek_top);
        this.map = bitmap;
        img_width = bitmap.getWidth();
        img_height = bitmap.getHeight();
    }

    /**
     * Converts progress to an absolute time: start plus 1000 units per step. For example, start
     * 1,000,000 with progress 1800 gives 2,800,000. current * 1000 is int arithmetic, so progress
     * above 2147483 wraps before it is widened to long.
     */
    private long getSeekTime(int current){
        return mStartTime + current * 1000;
    }

    /**
     * Formats the time of a progress value for the indicator label using DateUtils.
     */
    private String getSeekShowTime(int current){
        return DateUtils.getTimeFormatValue(getSeekTime(current));
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mOnSeekListener = listener;
    }

    public void getProgress() {

    }

    /**
     * Sets the window from start, end and current time, all in the same unit. With start
     * 1,000,000, end 4,600,000 and cur 2,800,000, the max and the limit become 3600 and progress
     * becomes 1800. It also turns live mode off, so the limit is then reported as a real time.
     */
    public void show(long start, long end, long cur) {
        mBarProgressColor = 0xffd3e7ff;
        mStartTime = start;
        mEndTime = end;
        mBarMaxValue = (int) ((end - start) / 1000);
        mBarProgressValue = (int) ((cur - start) / 1000);
        mBarLimitValue = mBarMaxValue;
        mCanMoveToLiving = false;
        invalidate();
    }


    /**
     * Picks the label colour for the focused or normal state and redraws. This is separate from
     * the framework's onFocusChanged below.
     */
    public void onFocusChange(boolean focus) {
        if (focus) {
            TEXT_PAINT.setColor(mIndicatorFocusedTextColor);
        } else {
            TEXT_PAINT.setColor(mIndicatorNormalTextColor);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        int widthValue = getWidth();
        int heightValue = getHeight();
        // With width 1000 and outer radius 20, the bar runs from x 20 to x 980 and is 960 pixels
        // long.
        mBarWidth = widthValue - 2 * mIndicatorOuterRadius;

        // The bar's top edge sits one outer radius plus a scaled 10 pixels above the view's
        // bottom.
        mBarYCoordinate = heightValue - mIndicatorOuterRadius - ScaleCalculator.getInstance().scaleHeight(10);
        mBarStartXCoordinate = mIndicatorOuterRadius;
        mBarEndXCoordinate = widthValue - mIndicatorOuterRadius;

        // With a limit of 3600 and a max of 3600 this is 20 + 960 = 980, the bar end. A smaller
        // limit stops touches short of the end.
        mBarLimitXCoordinate = mBarStartXCoordinate + ((float) mBarLimitValue / mBarMaxValue) * mBarWidth;

        TEXT_PAINT.getFontMetrics(FONT_METRICS);
        // FontMetrics.top is negative, so -top moves the baseline down far enough for the tallest
        // glyph to fit under the view's top edge. The descent and the extra vertical offset then
        // shift it further.
        mIndicatorTextYCoordinate = -FONT_METRICS.top - FONT_METRICS.bottom + mExtraTextVerticalValue;
    }


    private Bitmap getVipIc() {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_seek_logo);
        return bitmap;
    }

    private Bitmap getBgIc() {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_seek_top);
        return bitmap;
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        VIEW_PAINT.setColor(mBarBackgroundColor);
        // The background drawable spans the whole bar at its intrinsic height, starting at the
        // bar's Y.
        mBarBgDrawable.setBounds(new Rect((int) mBarStartXCoordinate, (int) mBarYCoordinate
                , (int) mBarEndXCoordinate, (int) mBarYCoordinate + mBarBgDrawable.getIntrinsicHeight()));
        mBarBgDrawable.draw(canvas);
        VIEW_PAINT.setColor(mBarProgressColor);

        // With progress 1800 of 3600 on a 960-pixel bar starting at 20, this is 500. The circle
        // and the label are anchored here.
        mProgressEndXCoordinate = (mBarStartXCoordinate + ((float) mBarProgressValue / mBarMaxValue) * mBarWidth);
        Drawable drawProgress = mBarProgressDrawable;
        // The focus variant is used when the view has framework focus or a touch is in progress;
        // mIsFocused stays set until the seek is committed.
        if (isFocused() || mIsFocused) {
            drawProgress = mBarProgressDrawableFocus;
        }
        drawProgress.setBounds((int) mBarStartXCoordinate, (int) mBarYCoordinate
                , (int) mProgressEndXCoordinate, (int) mBarYCoordinate + mBarBgDrawable.getIntrinsicHeight());
        drawProgress.draw(canvas);

        VIEW_PAINT.setColor(mIndicatorInnerColor);
        // The inner circle is centred vertically on the bar drawable.
        canvas.drawCircle(mProgressEndXCoordinate, mBarYCoordinate + mBarBgDrawable.getIntrinsicHeight() / 2, mIndicatorInnerRadius, VIEW_PAINT);

        // At the limit with live mode on, the label is the configured indicator text; otherwise it
        // is the formatted time. An empty result skips the label.
        final String curTime = mBarProgressValue == mBarLimitValue
                && mCanMoveToLiving ? mIndicatorText
                : getSeekShowTime(mBarProgressValue);
        if (TextUtils.isEmpty(curTime)) {
            return;
        }

        mHalfIndicatorTextWidth = TEXT_PAINT.measureText(curTime) / 2;
        mIndicatorTextXCoordinate = mProgressEndXCoordinate;
        TEXT_PAINT.setColor(Color.WHITE);
        // If centred text would cross the bar start, the label is left-aligned at the indicator
        // and nudged left. If it would pass the bar end, it is right-aligned and nudged right.
        if (mProgressEndXCoordinate - mHalfIndicatorTextWidth < mBarStartXCoordinate) {
            TEXT_PAINT.setTextAlign(Paint.Align.LEFT);
            mIndicatorTextXCoordinate -= mExtraTextHorizontalValue;
        } else if (mProgressEndXCoordinate + mHalfIndicatorTextWidth > mBarEndXCoordinate) {
            TEXT_PAINT.setTextAlign(Paint.Align.RIGHT);
            mIndicatorTextXCoordinate += mExtraTextHorizontalValue;

        } else {
            TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
        }

        float topT = 0;
        float lefT = (mIndicatorTextXCoordinate - img_width / 2);
        lefT = lefT < 0 ? 0 : lefT;
        Matrix matrix = new Matrix();
        float dx = lefT;
        float dy = topT;
        matrix.postTranslate(dx, dy);

        canvas.drawText(curTime, mIndicatorTextXCoordinate, mIndicatorTextYCoordinate, TEXT_PAINT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Posts the long-click runnable after 400 ms. onKeyUp cancels it, so only a
                    // hold of at least 400 ms triggers longClick.
                    startLongClick();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // There is nothing to step back at 0, but the key is still consumed.
                    if (mBarProgressValue <= 0) {
                        return true;
                    }

                    // Auto-repeated key-downs are ignored here; the delayed handler messages do
                    // the repeating.
                    if (mKeyDowning) {
                        return true;
                    }
                    mKeyDowning = true;
                    mKeyDownProgress = mBarProgressValue;
                    // Clears any pending repeat, schedules the first repeat after 500 ms, then
                    // steps once right away by the current interval, which is 10 on a fresh press.
                    mEventHandler.removeCallbacksAndMessages(null);
                    mEventHandler.sendEmptyMessageDelayed(MSG_DOWN_LEFT, MSG_FIRST_SEND_DELAY);
                    changeProgress(-mCurInterval);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mKeyDowning) {
                        return true;
                    }
                    mKeyDowning = true;
                    mKeyDownProgress = mBarProgressValue;
                    // There is no limit check here; changeProgress clamps and ignores a step that
                    // changes nothing.
                    mEventHandler.removeCallbacksAndMessages(null);
                    mEventHandler.sendEmptyMessageDelayed(MSG_DOWN_RIGHT, MSG_FIRST_SEND_DELAY);
                    changeProgress(mCurInterval);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up is consumed. Down is reported unhandled instead of being passed to the
                    // superclass.
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return false;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // A Center/Enter release always reports onNoMoveTap, even after a long click
                    // fired, and then cancels any pending long click.
                    if (mOnSeekListener != null) {
                        mOnSeekListener.onNoMoveTap();
                    }
                    cancleLongClick();
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Stopping the repeat first means no handler step can land after the commit
                    // below.
                    stopKeyRepeat();
                    // Commits only a moved position. It sends 0 at the limit in live mode and the
                    // absolute time otherwise, then clears touch focus and records the committed
                    // value.
                    if (mOnSeekListener != null
                            && mBarProgressValue != mBarLastProgressValue) {
                        mOnSeekListener.onSeekChanged(mBarProgressValue == mBarLimitValue && mCanMoveToLiving
                                ? 0L : getSeekTime(mBarProgressValue));
                        resetTouchFocus();
                        mBarLastProgressValue = mBarProgressValue;
                        return true;
                    } else if (mOnSeekListener != null
                            && mBarProgressValue == mBarLastProgressValue) {

                        // Pressing right when already at the limit, with nothing to commit,
                        // reports onScollRight.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mBarProgressValue == mBarLimitValue) {
                            mOnSeekListener.onScollRight();
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus ends any key repeat, the same way a key-up does.
        if (!gainFocus) {
            stopKeyRepeat();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending messages so the handler stops stepping a detached view.
        stopKeyRepeat();
        super.onDetachedFromWindow();
    }

    private void stopKeyRepeat() {
        // Removing all messages breaks the self-reposting repeat loop. The press state and step
        // size go back to idle.
        mEventHandler.removeCallbacksAndMessages(null);
        mKeyDowning = false;
        mKeyDownProgress = -1;
        mCurInterval = SLOW_INTERVAL;
    }

    private void startLongClick() {
        try {
            // Any exception from posting is printed and swallowed.
            getLongHandler().postDelayed(getLongRun(), 400);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void cancleLongClick() {
        try {
            getLongHandler().removeCallbacks(getLongRun());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler handler = null;

    /**
     * Lazily created main-looper handler for the long-click runnable. It is separate from
     * mEventHandler, so stopKeyRepeat's removal does not cancel a pending long click.
     */
    private Handler getLongHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private Runnable mLongClickRun = null;

    /**
     * Callback run when Center/Enter is held for 400 ms.
     */
    public interface longClick {
        void longClick();
    }

    private longClick mLongClick;

    /**
     * The runnable is created once and reused, so removeCallbacks in cancleLongClick matches the
     * instance that startLongClick posted.
     */
    private Runnable getLongRun() {
        if (mLongClickRun == null) {
            mLongClickRun = new Runnable() {
                @Override
                public void run() {
                    if (mLongClick != null) {
                        mLongClick.longClick();
                    }
                }
            };
        }
        return mLongClickRun;
    }

    public void setLongClick(longClick longClick) {
        mLongClick = longClick;
    }

    private void changeProgress(int delta) {
        // Clamps to [0, limit]. For example, progress 5 with delta -10 becomes 0, and a step past
        // the limit stops at the limit. A step that changes nothing returns without any callback.
        int max = mBarLimitValue;
        int newProgress = mBarProgressValue;
        newProgress += delta;
        if (newProgress > max) {
            newProgress = max;
        } else if (newProgress < 0) {
            newProgress = 0;
        }

        if (mBarProgressValue == newProgress) {
            return;
        }

        if (mOnSeekListener != null) {
            // If stopSeek returns true, the step is vetoed before it is applied. It receives 0 at
            // the limit in live mode, otherwise the new progress value rather than a time.
            if (newProgress == max && mCanMoveToLiving
                    ? mOnSeekListener.stopSeek(0l)
                    : mOnSeekListener.stopSeek(newProgress)) {
                return;
            }
        }

        // An applied step redraws and reports onSeekChanging. The commit happens later, on key-up
        // or touch release.
        mBarProgressValue = newProgress;
        invalidate();
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeekChanging();
        }
    }

    /**
     * 监听滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()){
            return false;
        }
        // Marks touch focus so the focus drawable shows until resetTouchFocus runs after a commit.
        mIsFocused = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                // Down starts a drag at once, so the bar jumps to the touched x.
                startDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    final float curX = event.getX();
                    // Without an active drag, for example after a cancel, a move past the touch
                    // slop starts one.
                    if (Math.abs(curX - mTouchDownX) > mScaledTouchSlop) {
                        startDrag(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    // A cancelled drag still commits the current position.
                    onStopTrackingTouch();
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // A release with no active drag is handled as a tap: the bar jumps to that x
                    // and the position is committed.
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                break;
        }
        // Every event is consumed while the view is enabled, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    private void startDrag(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        trackTouchEvent(event);
        // Asks the parent not to intercept the rest of the gesture.
        attemptClaimDrag();
    }

    private void onStartTrackingTouch() {
        mIsDragging = true;
    }

    private void onStopTrackingTouch() {
        mIsDragging = false;

        if (mOnSeekListener != null) {
            // A veto from stopSeek skips the commit. The drag has already ended, and progress
            // stays where the finger left it.
            if (mBarProgressValue == mBarLimitValue && mCanMoveToLiving
                    ? mOnSeekListener.stopSeek(0l)
                    : mOnSeekListener.stopSeek(mBarProgressValue)) {
                return;
            }
        }

        // Commits only when progress has moved since the last commit.
        if (mOnSeekListener != null && mBarProgressValue != mBarLastProgressValue) {
            if (mBarProgressValue == mBarLimitValue && mCanMoveToLiving) {
                mOnSeekListener.onSeekChanged(0l);
            } else {
                mOnSeekListener.onSeekChanged(getSeekTime(mBarProgressValue));
            }
            resetTouchFocus();
            mBarLastProgressValue = mBarProgressValue;
        }
    }

    private void attemptClaimDrag() {
        final ViewParent mParent = getParent();
        if (mParent != null) {
            mParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        final float x = event.getX();
        int progress;
        // Maps x onto progress. At or past the limit's x gives the limit, and at or left of the
        // start gives 0. Otherwise the value is proportional to the max: x 500 on a bar starting
        // at 20, 960 wide, with max 3600 gives (480/960) × 3600 = 1800. The cast truncates.
        if (x >= mBarLimitXCoordinate) {
            progress = mBarLimitValue;
        } else if (x <= mBarStartXCoordinate) {
            progress = 0;
        } else {
            progress = (int) (((x - mBarStartXCoordinate) / mBarWidth) * mBarMaxValue);
        }

        // Unchanged progress skips the redraw and the callback.
        if (mBarProgressValue == progress) {
            return;
        }

        mBarProgressValue = progress;
        invalidate();
        if (mOnSeekListener != null) {
            mOnSeekListener.onSeekChanging();
        }
    }


    /**
     * Clears touch focus after a commit, redrawing only if it was set.
     */
    private void resetTouchFocus() {
        if (mIsFocused) {
            mIsFocused = false;
            invalidate();
        }
    }

    /**
     * 快进快退处理
     */
    private static class EventHandler extends Handler {

        /**
         * A weak reference, so pending delayed messages do not keep a detached view alive;
         * messages for a collected view are dropped.
         */
        private final WeakReference<SeekView> mSeekView;

        public EventHandler(SeekView view) {
            // Uses the main looper so steps and redraws run on the UI thread.
            super(Looper.getMainLooper());
            mSeekView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final SeekView view = mSeekView.get();
            if (view == null) {
                return;
            }

            final int keyDownProgress = view.mKeyDownProgress;
            final int curProgress = view.mBarProgressValue;
            // Chooses the step size for this repeat: 30 normally, 90 once the press has moved more
            // than 500 steps from where it began. For example, a press started at 1000 and now at
            // 1510 gives 90.
            if (keyDownProgress == -1) {
                view.mCurInterval = MEDIUM_INTERVAL;
            } else if (Math.abs(keyDownProgress - curProgress) > CHANGE_GEAR_INTERVAL) {
                view.mCurInterval = FAST_INTERVAL;
            } else {
                view.mCurInterval = MEDIUM_INTERVAL;
            }

            // Each message steps once and re-posts itself 50 ms later. The loop ends only when
            // stopKeyRepeat removes the messages.
            switch (msg.what) {
                case MSG_DOWN_LEFT:
                    view.changeProgress(-view.mCurInterval);
                    sendEmptyMessageDelayed(MSG_DOWN_LEFT, MSG_CONTINUOUS_SEND_DELAY);
                    break;
                case MSG_DOWN_RIGHT:
                    view.changeProgress(view.mCurInterval);
                    sendEmptyMessageDelayed(MSG_DOWN_RIGHT, MSG_CONTINUOUS_SEND_DELAY);
                    break;
                default:
                    break;
            }
        }
    }

    public void setPayMovie(boolean isPayMovie) {
        this.isPayMovie = isPayMovie;
    }

    /**
     * stopSeek returning true vetoes a change, and onSeekChanging fires for each applied change.
     * onSeekChanged receives the committed time, or 0 for live. onScollRight reports a right press
     * at the limit, and onNoMoveTap reports a Center/Enter release.
     */
    public interface OnSeekListener {
        void onSeekChanging();

        void onSeekChanged(long time);

        boolean stopSeek(long time);

        boolean hasVipStream();

        void onScollRight();

        void onNoMoveTap();
    }

}
