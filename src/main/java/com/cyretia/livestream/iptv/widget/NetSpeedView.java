/*
 * Shows the download rate as text, resampled once a second. Each sample reads the device-wide
 * received-byte counter and divides the change by the time since the previous sample. show()
 * starts a self-rescheduling loop on a main-looper handler, and hide() stops it by removing the
 * pending message. The handler holds the view only weakly, so the loop ends if the view is
 * collected.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ralredor.uicompat.scale.ScaleTextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class NetSpeedView extends ScaleTextView {
    private static final int MSG_GET_SPEED = 1;
    private static final int GET_SPEED_INTERVAL = 1000;

    /**
     * Previous sample time and kilobyte total; 0 means no sample yet, so the first shown rate is
     * 0.
     */
    private long mLastTimeStamp = 0L;
    private long mLastTotalRxBytes = 0L;
    private EventHandler mHandler;

    public NetSpeedView(Context context) {
        this(context, null);
    }

    public NetSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new EventHandler(this);
    }

    public void show() {
        //判断是否支持显示网速
        if (isUnSupportSpeed()) {
            setVisibility(View.GONE);
            return;
        }
        if(mHandler != null){
            // Drops any pending tick so a repeat show() runs only one polling chain.
            mHandler.removeMessages(MSG_GET_SPEED);
        }
        setVisibility(View.VISIBLE);
        showSpeed();
    }

    public void hide() {
        setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_SPEED);
        }
    }

    private void showSpeed() {
        long currentTimeStamp = System.currentTimeMillis();
        // Counter converted to kilobytes.
        long totalRxBytes = TrafficStats.getTotalRxBytes() / 1024;
        long speed = 0L;
        if (mLastTimeStamp > 0 && mLastTotalRxBytes > 0 && currentTimeStamp != mLastTimeStamp) {
            // Example: 5120 KB more after 1000 ms gives 5120 * 1000 / 1000 = 5120 per second.
            speed = (totalRxBytes - mLastTotalRxBytes) * 1000 / (currentTimeStamp - mLastTimeStamp);
        }
        mLastTimeStamp = currentTimeStamp;
        mLastTotalRxBytes = totalRxBytes;
        // Integer division truncates: 5120 shows "5Mb/s", 1536 shows "1Mb/s", and exactly 1024
        // still shows "1024Kb/s".
        if (speed > 1024) {
            setText(String.format(Locale.CHINA, "%dMb/s", speed / 1024));
        } else {
            setText(String.format(Locale.CHINA, "%dKb/s", speed));
        }
        if (mHandler != null) {
            // Schedules the next sample; this repeats until hide() or show() removes the message.
            mHandler.sendEmptyMessageDelayed(MSG_GET_SPEED, GET_SPEED_INTERVAL);
        }
    }

    private boolean isUnSupportSpeed() {
        // -1 is TrafficStats.UNSUPPORTED, reported when the device has no per-app traffic
        // counters.
        return TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid) == -1;
    }

    private static class EventHandler extends Handler {
        private final WeakReference<NetSpeedView> mNetSpeedView;

        EventHandler(NetSpeedView netSpeedView) {
            // Bound to the main looper so showSpeed and setText run on the UI thread.
            super(Looper.getMainLooper());
            mNetSpeedView = new WeakReference<>(netSpeedView);
        }

        @Override
        public void handleMessage(Message msg) {
            NetSpeedView netSpeedView = mNetSpeedView.get();
            switch (msg.what) {
                case MSG_GET_SPEED:
                    if (netSpeedView != null) {
                        netSpeedView.showSpeed();
                    }
                    break;
            }
        }
    }
}
