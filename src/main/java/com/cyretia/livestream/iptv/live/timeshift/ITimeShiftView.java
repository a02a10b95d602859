/*
 * Abstract time-shift view built on ScaleFrameLayout that reports user actions to a single
 * TimeShiftListener. The owner attaches the listener and then calls init; TimeShiftDialog does
 * this and uses the view as its content. The owner checks isPaused on dismissal to decide whether
 * playback must be resumed. mTimeShiftListener stays null until setTimeShiftListener is called.
 */
package com.cyretia.livestream.iptv.live.timeshift;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralredor.uicompat.scale.ScaleFrameLayout;

public abstract class ITimeShiftView extends ScaleFrameLayout {

    protected TimeShiftListener mTimeShiftListener;

    public ITimeShiftView(@NonNull Context context) {
        this(context, null);
    }

    public ITimeShiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ITimeShiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 时移暂停状态
     * @return
     */
    public abstract boolean isPaused();

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setTimeShiftListener(TimeShiftListener listener) {
        // Only one listener is held; a later call replaces the earlier one.
        mTimeShiftListener = listener;
    }

    public interface TimeShiftListener {

        /**
         * 重置
         */
        void onReset();

        /**
         * 退出
         */
        void onDismiss();

        /**
         * 恢复播放
         */
        void onResume();

        /**
         * 暂停
         */
        void onPause();

        /**
         * 跳转
         *
         * @param time
         */
        void onSeek(long time);
    }

}
