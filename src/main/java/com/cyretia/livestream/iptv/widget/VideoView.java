/*
 * Keeps a buffering listener and wraps each prepared listener, so the player gets the buffering
 * listener first and the caller's prepared listener runs after it.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * Android's VideoView plus a buffering listener, handed to the media player once it is prepared.
 */
public class VideoView extends android.widget.VideoView {
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            // The field is read at prepare time, so a buffering listener set after
            // setOnPreparedListener but before the source is prepared still reaches the player.
            mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }
}
