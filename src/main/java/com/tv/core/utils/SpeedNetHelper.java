package com.tv.core.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Reports the app's download speed once a second, on the main thread, to one callback while
 * monitoring; the first report after a start is 0.
 */
public class SpeedNetHelper {

    private static final long INTERVAL = 1000;
    private static final SpeedNetHelper sInstance = new SpeedNetHelper();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateSpeed mCallSpeed;
    private int mUid;
    private long mLastTime;
    private long mLastRxBytes;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long rxBytes = TrafficStats.getUidRxBytes(mUid);
            long speed = mLastTime > 0 && now > mLastTime ? (rxBytes - mLastRxBytes) * 1000 / 1024 / (now - mLastTime) : 0;
            mLastTime = now;
            mLastRxBytes = rxBytes;
            if (mCallSpeed != null) {
                mCallSpeed.updateSpeed(speed > 1024 ? String.format(Locale.US, "%.1fMB/s", speed / 1024f)
                        : String.format(Locale.US, "%dKB/s", speed));
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public static SpeedNetHelper getInstance() {
        return sInstance;
    }

    public void setCallSpeed(UpdateSpeed callSpeed) {
        mCallSpeed = callSpeed;
    }

    /**
     * Starts (or restarts) the reports; the counters are the app's own traffic.
     */
    public void startSpeedMonitor(Context context) {
        mHandler.removeCallbacks(mTick);
        mUid = context.getApplicationInfo().uid;
        mLastTime = 0;
        mTick.run();
    }

    public void stopSpeedMonitor() {
        mHandler.removeCallbacks(mTick);
    }

    public interface UpdateSpeed {
        void updateSpeed(String speed);
    }
}
