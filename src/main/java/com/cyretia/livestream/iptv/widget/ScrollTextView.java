/*
 * Scrolls one line of text from right to left on its own drawing surface, using a background
 * thread. surfaceCreated schedules ScrollTextThread every 10 ms on a single thread. Each run
 * measures the text, then loops, drawing and moving the x position, until bStop is set. Later
 * scheduled runs only do work after scrolling has stopped and been enabled again. bStop and
 * needScrollTimes are shared between that thread and the UI-thread setters and touch handler: once
 * setText or a touch clears the stop, the next run starts again from the initial position.
 */
package com.cyretia.livestream.iptv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyretia.livestream.iptv.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScrollTextView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private final String TAG = "ScrollTextView";
    public boolean isHorizontal = true; // 是否水平滚动
    private Paint paint = null;
    /**
     * Ends the drawing loop when true. It is set by a touch, when the scroll count runs out, and
     * when the surface is destroyed.
     */
    private boolean bStop = false;
    private boolean clickEnable = false; // 是否可点击
    private ScheduledExecutorService scheduledExecutorService;
    private int speed = 1; // 滚动速度
    private String text = ""; // 显示的消息内容
    private float textSize = 15; // 字体大小
    private int textColor = Color.BLACK; // 字体颜色
    /**
     * Integer.MAX_VALUE works as unlimited, since the count would take that many passes to run
     * down.
     */
    private int defScrollTimes = Integer.MAX_VALUE; // 滚动的次数，当次数为0时，就不进行滚动了
    private int needScrollTimes = 0; // 需要滚动的次数
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float textWidth = 0;
    private float density = 1;
    private float textX = 0.0f; // 记录文字滚动的x坐标
    private float textY = 0.0f; // 记录文字滚动的y坐标
    /**
     * Distance textX must travel before the text has fully left the left edge.
     */
    private float viewWidth_plus_textLength = 0.0f;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 消除锯齿
        // The indices below are positions in the ScrollText styleable, so they must follow its
        // attribute order.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ScrollText);
        // 属性索引：点击、水平、速度、内容、颜色、大小、次数
        clickEnable = a.getBoolean(0, clickEnable);
        isHorizontal = a.getBoolean(1, isHorizontal);
        speed = a.getInteger(2, speed);
        // When the content attribute is missing, the empty default text is kept.
        if (a.getString(3) != null) text = a.getString(3);
        textColor = a.getColor(4, textColor);
        textSize = a.getDimension(5, textSize);
        defScrollTimes = a.getInteger(6, defScrollTimes);
        needScrollTimes = defScrollTimes;
        paint.setColor(textColor); // 设置画笔颜色
        paint.setTextSize(textSize); // 字体大小

        // Places the surface above the window and makes it translucent, so cleared areas show what
        // lies behind.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // The context must be an Activity, or this cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        density = dm.density;
        setFocusable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineHeight = getFontHeight(textSize);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only a wrap_content height is replaced, by one text line. A wrap_content width keeps the
        // spec size. With no wrap_content, the super measurement stands, while viewWidth and
        // viewHeight still record the spec sizes.
        if (getLayoutParams().width == android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            setMeasuredDimension(viewWidth, viewHeight = lineHeight);
        else if (getLayoutParams().width == android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            setMeasuredDimension(viewWidth, viewHeight);
        else if (getLayoutParams().height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            setMeasuredDimension(viewWidth, viewHeight = lineHeight);

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "arg0:" + holder.toString() + "  arg1:" + format + "  arg2:"
                + width + "  arg3:" + height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        bStop = false;
        // A new executor is made for each surface, because the previous one was shut down when its
        // surface was destroyed.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Fixed-rate runs never overlap, so the 10 ms schedule only enters run again after a loop
        // has ended.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTextThread(),
                10, 10, TimeUnit.MILLISECONDS);
        Log.d(TAG, "ScrollTextTextView is created");
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        bStop = true;
        // shutdownNow interrupts the thread, and bStop ends the loop at its next check.
        scheduledExecutorService.shutdownNow();
        Log.d(TAG, "ScrollTextTextView is destroyed");
    }

    // 文字高度
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so the difference is the full line height. For example, ascent -13.9
        // and descent 3.7 give ceil(17.6) = 18.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 设置滚动次数，<=0时，为无限次循环滚动。
     */
    public void setTimes(int times) {

        // A non-positive count sets the default to unlimited but leaves needScrollTimes unchanged;
        // a positive count sets both.
        if (times <= 0)
            this.defScrollTimes = Integer.MAX_VALUE; // 让他无限滚动
        else
            this.needScrollTimes = this.defScrollTimes = times;

    }

    /**
     * 设置是否水平滚动
     */
    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * 设置消息文字
     */
    public void setText(String text) {
        this.bStop = false;
        // Refills the count only when it has run out, so changing the text mid-scroll keeps the
        // remaining passes.
        if (needScrollTimes <= 0)
            needScrollTimes = defScrollTimes;
        this.text = text;
    }

    /**
     * 文字滚动速度
     * <p>
     * 从0-10，0为最慢，10为最快
     */
    public void setSpeed(int speed) {
        // Speed is the number of pixels added to textX per loop pass, so 0 keeps the text still.
        if (speed > 10 || speed < 0)
            throw new IllegalArgumentException(
                    "Speed was invalid integer, it must between 0 and 10");
        else
            this.speed = speed;
    }

    /**
     * 设置点击的反应事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches are consumed, even when clicking is disabled.
        if (!clickEnable)
            return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press toggles a pause; resuming with no passes left refills the count from the
            // default.
            bStop = !bStop;
            if (!bStop && needScrollTimes == 0)
                needScrollTimes = defScrollTimes;
        }
        return true;
    }

    /**
     * 刷新
     */
    public synchronized void draw(float X, float Y) {
        // synchronized keeps two draw calls from locking the canvas at the same time; the scroll
        // thread is the caller.
        Canvas canvas = surfaceHolder.lockCanvas();
        // CLEAR mode wipes the previous frame to transparent before the new text is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawText(text, X, Y, paint);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    public void hideNotice(long delaytime) {

        // 延时delaytime毫秒
        postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delaytime);
    }

    /**
     * 滚动线程
     */
    class ScrollTextThread implements Runnable {

        public void run() {

            // Text and sizes are read again at each run, so new text or a new layout takes effect
            // when scrolling restarts.
            textWidth = paint.measureText(text);

            viewWidth_plus_textLength = viewWidth + textWidth;

            textY = (viewHeight + getFontHeight(textSize / density)) / 2
                    + getPaddingTop() - getPaddingTop();
            // 初始滚动坐标
            textX = viewWidth - (viewWidth / 3);
            // The loop starts from textX at two thirds of the width, so the first draw is a third
            // of the way in. A width of 300 gives textX 200 and x 100.
            while (!bStop) {
                if (isHorizontal) {
                    // The drawn x is viewWidth - textX, so a growing textX moves the text left.
                    draw(viewWidth - textX, textY);
                    textX += speed;
                    // Once textX passes viewWidth plus the text width, the text is fully off the
                    // left edge. Resetting textX to 0 redraws it at the right edge. For a width of
                    // 300 and text 120 wide, this happens past textX 420.
                    if (textX > viewWidth_plus_textLength) {
                        textX = 0;
                        needScrollTimes--;
                    }
                }
                // When the count runs out, the loop stops and this run returns; scrolling resumes
                // only after bStop is cleared again.
                if (needScrollTimes <= 0) {
                    bStop = true;
                    hideNotice(500);
                    return;
                }
            }

        }
    }
}
