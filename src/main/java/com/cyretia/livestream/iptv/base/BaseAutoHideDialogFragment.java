package com.cyretia.livestream.iptv.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Dialog over the live picture that closes itself when left alone for AUTO_HIDE_DELAY. The
 * countdown starts when the dialog is resumed; reset() restarts it (the menus call it on each key)
 * and holdOn() suspends it until the next reset() (time shift while paused).
 */
public class BaseAutoHideDialogFragment extends BaseDialogFragment {
    /**
     * 10 * 1000 ms = 10 seconds.
     */
    private static final long AUTO_HIDE_DELAY = 10 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = this::dismissAllowingStateLoss;
    private boolean mHeld;

    @Override
    public void onResume() {
        super.onResume();
        // A held dialog stays held across pause and resume; only reset() releases it.
        if (!mHeld) {
            reset();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog never hides while paused. onResume starts a fresh full countdown unless the
        // dialog is held.
        mHandler.removeCallbacks(mHideRunnable);
    }

    public void reset() {
        mHeld = false;
        // Removing the old callback first keeps at most one hide pending, so each call restarts
        // the full 10 s.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
    }

    public void holdOn() {
        mHeld = true;
        mHandler.removeCallbacks(mHideRunnable);
    }
}
