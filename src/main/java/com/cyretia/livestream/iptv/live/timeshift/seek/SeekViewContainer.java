/*
 * Connects a time-shift seek bar and a play/pause icon, both found in the parent view, to an
 * ITimeShift controller. show hands the bar its range, a "now" limit and the playing position,
 * while bar callbacks, the D-pad up key and clicks on the action frame all go to the controller.
 * The listeners and show rely on the views that initView looks up.
 */
package com.cyretia.livestream.iptv.live.timeshift.seek;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.timeshift.BaseShiftViewContainer;
import com.cyretia.livestream.iptv.live.timeshift.ITimeShift;
import com.cyretia.livestream.iptv.widget.LiveSeekView;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;

public class SeekViewContainer extends BaseShiftViewContainer {
    private boolean mIsAdvance; //为true时进度条不受当前时间限制
    private LiveSeekView mSvSeek; //进度条
    private View mVAction; //播放标志

    public SeekViewContainer(Context context, ITimeShift timeShift, View parent) {
        super(context, timeShift, parent);
    }

    public void init(boolean isAdvance, long startTime, long endTime, long curPlayingTime) {
        // Set only here, so a show call made before init uses false and caps the bar at wall-clock
        // time.
        mIsAdvance = isAdvance;
        show(startTime, endTime, curPlayingTime);
    }

    public void show(long startTime, long endTime, long curPlayingTime) {
        // Long.MAX_VALUE leaves the bar with no real upper limit; otherwise it is capped at the
        // current time in epoch milliseconds.
        long nowTime = mIsAdvance ? Long.MAX_VALUE : System.currentTimeMillis();
        mSvSeek.show(startTime, endTime, nowTime, curPlayingTime);
    }

    public void changePlayState(boolean paused) {
        // A paused player shows the play icon and a playing one shows the pause icon, so the icon
        // names the action a click will take.
        if (paused) {
            mVAction.setBackgroundResource(R.drawable.ic_to_play);
        } else {
            mVAction.setBackgroundResource(R.drawable.ic_to_pause);
        }
    }

    @Override
    protected void initView() {
        mSvSeek = mParent.findViewById(R.id.sv_shift_seek);
        mVAction = mParent.findViewById(R.id.v_shift_action);
    }

    @Override
    protected void initListener() {
        //进度条
        mSvSeek.setOnSeekListener(new LiveSeekView.OnSeekListener() {
            @Override
            public void onSeekChanging() {
                mTimeShift.reset();
            }

            @Override
            public void onSeekChanged(long startTime) {
                mTimeShift.seekTo(startTime);

                // Focus is pulled back only when the bar lacks it; requestFocus also reports this
                // container to the controller through getFocus.
                if (!mSvSeek.hasFocus()) {
                    requestFocus();
                }
            }

            @Override
            public void onSeekExceed() {
                CommonToast.showToast("已经是直播中了");
            }

            @Override
            public void onNoMoveTap() {
                mTimeShift.changePlayState();
            }
        });

        mSvSeek.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of D-pad up is consumed, so focus does not move up from the bar;
            // key-up and every other key return false and get default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                mTimeShift.overstepSeek(1);
                return true;
            }
            return false;
        });

        mSvSeek.setOnFocusChangeListener((v, hasFocus) -> mSvSeek.onFocusChange(hasFocus));

        //播放状态
        mParent.findViewById(R.id.fl_shift_action).setOnClickListener(v -> mTimeShift.changePlayState());
    }

    @Override
    public void requestFocus() {
        // Does nothing while the container is hidden, so a hidden bar never takes focus and the
        // controller is not told.
        if (isShow()) {
            mSvSeek.requestFocus();
            mSvSeek.requestFocusFromTouch();
            mTimeShift.getFocus(this);
        }
    }

    @Override
    public void loseFocus(boolean chooseNext) {

    }
}
