/*
 * Full-screen auto-hiding dialog whose content is a TimeShiftView. It turns the view's callbacks
 * into LivePresenter playback calls and into the base fragment's hold and reset of auto-hide. A
 * pause holds the dialog open and pauses playback; a resume resets the dialog and resumes
 * playback. On dismissal, playback still paused in the view is resumed, so the player is not left
 * paused.
 */
package com.cyretia.livestream.iptv.live.timeshift;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseAutoHideDialogFragment;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;

public class TimeShiftDialog extends BaseAutoHideDialogFragment {
    public static final String TAG = "TimeShiftDialog";
    private ITimeShiftView mTimeShiftView;

    public static TimeShiftDialog newInstance() {
        TimeShiftDialog settingsDialog = new TimeShiftDialog();
        //1为无Title时的全屏，0为弹出Title时的全屏
        settingsDialog.setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme);
        return settingsDialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code rather than inflated, and it becomes the dialog's whole
        // content.
        mTimeShiftView = new TimeShiftView(inflater.getContext());
        mTimeShiftView.setTimeShiftListener(new ITimeShiftView.TimeShiftListener() {
            @Override
            public void onReset() {
                reset();
            }

            @Override
            public void onDismiss() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onPause() {
                holdOn();
                LivePresenter.getInstance().pausePlay();
            }

            @Override
            public void onResume() {
                reset();
                LivePresenter.getInstance().resumePlay();
            }


            @Override
            public void onSeek(long time) {
                LivePresenter livePresenter = LivePresenter.getInstance();
                // A seek time of 0 replays the current channel without shift; any other value,
                // such as 120000, plays the channel shifted by that time.
                if (time == 0) {
                    livePresenter.playCurChannel();
                } else {
                    livePresenter.playCurChannelWithShift(time);
                }
            }
        });
        // init runs after the listener is attached, so anything init reports reaches this dialog.
        mTimeShiftView.init();
        return mTimeShiftView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resume only when paused, so closing the dialog during normal playback does not call
        // resumePlay.
        if (mTimeShiftView.isPaused()) {
            LivePresenter.getInstance().resumePlay();
        }
        super.onDismiss(dialog);
    }
}
