/*
 * Singleton that ties a LivePlayController to a SeekView and start/end time labels. setParams
 * stores the player and views, reads the duration once into total, writes the end label and draws
 * the first seekbar position. startCompute posts a message to a main-thread Handler that reads the
 * position, redraws, and reposts itself every second until stopCompute removes the pending
 * message. setMediaSeekTo forwards positive positions to the player.
 */
package com.cyretia.livestream.iptv.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cyretia.livestream.iptv.widget.SeekView;
import com.tv.core.play.LivePlayController;
import com.tv.core.play.SeekCallBack;

import java.text.MessageFormat;

public class SeekStrategy {
    private LivePlayController mPlayer;
    /**
     * The public field and getInstance return the same object, so all callers share one player,
     * one set of views and one total.
     */
    public static SeekStrategy instance = new SeekStrategy();
    private boolean userSeek; // 是否处于用户拖动播放器状态。
    private SeekView seekbar;
    private TextView startText;
    /**
     * Divisor in getTimeFormatValue: times are divided by 1000 before being split into hours,
     * minutes and seconds.
     */
    private int seekBarMax = 1000;
    private float total  =0f;

    public static SeekStrategy getInstance() {
        return instance;
    }



    /**
     * Call before startCompute, since total stays 0 until here and the handler draws with it.
     * mMediaPlayer and textEndTime are dereferenced, so neither may be null.
     */
    public void setParams(LivePlayController mMediaPlayer, SeekView seekBar, TextView textStartTime, TextView textEndTime,boolean needCallBack, SeekCallBack callBack){
        this.mPlayer = mMediaPlayer;
        this.seekbar = seekBar;
        this.startText = textStartTime;
        total = mMediaPlayer.getDuration();
        textEndTime.setText(getTimeFormatValue((int)total));
        if (seekbar != null) {
            seekbar.show(0,mMediaPlayer.getDuration(),mMediaPlayer.getCurrentPosition());
        }

    }


    private static final int MSG_UPDATE_PROGRESS = 0;

    /**
     * Bound to the main looper so the view updates run on the UI thread; each MSG_UPDATE_PROGRESS
     * reschedules itself 1000 ms later.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg == null){
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS: {
                    // A null player or an IllegalStateException leaves current at 0, and 0 skips
                    // the redraw, but the loop still reschedules.
                    int current = 0;
                    try {
                        if (mPlayer != null) {
                            current = mPlayer.getCurrentPosition();
                        }
                    } catch (IllegalStateException e) {
                    }

                    if (current != 0) {
                        if (seekbar != null) {
                            seekbar.show(0, (long) (total) , current);
                        }
                        if (startText != null) {
                            startText.setText(getTimeFormatValue(current));
                        }
                    }

                    // 每秒刷新一次进度
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;

                }
            }
        }
    };


    /**
     * E.g. 3723000 gives tempTime 3723 and minute 62, so hours 1, minutes 2, seconds 3 and
     * "01:02:03"; each field is padded to at least two digits.
     */
    public String getTimeFormatValue(long time) {
        long tempTime = time / seekBarMax;
        long minute = tempTime / 60;
        return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", (minute/60),(minute%60),(tempTime%60));
    }

    public void setMediaSeekTo(int p) {
        // Positions of 0 or below are ignored, so this method cannot seek to the start.
        if (p > 0) {
            if (mPlayer != null) {
                mPlayer.seekTo( p);
            }

        }
    }

    public void startCompute() {
        // Calling this twice without stopCompute queues two self-reposting messages, so the views
        // update twice per second.
        updateHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }


    public void stopCompute() {
        updateHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }
}
