/*
 * Wraps one IjkMediaPlayer and a FrameLayout that holds a plain View as the render area. Callers
 * add getView to their layout and drive playback through setVideoPath, start, pause and seekTo.
 * setVideoPath keeps the url and headers so that togglePlayer can reopen the same source.
 * stopPlayback clears the url, and after that togglePlayer only records the type. The aspect ratio
 * is read in the frame's onMeasure, so toggleAspectRatio needs only requestLayout. The player type
 * is only stored and returned here.
 */
package com.ralredor.player.ijkwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's player: a view holding the render area, and one decoder behind it. Player types:
 * 0 system, 1 IJK hardware decoding, 2 IJK software decoding. Aspect ratios of the render area,
 * centred in the view: 0 fill the view, 1 original (the decoder reports no picture size here, so
 * the view's), 2 4:3, 3 16:9.
 */
public class PlayerController {
    private final IMediaPlayer mMediaPlayer = new IjkMediaPlayer();
    private final FrameLayout mView;
    private final boolean mNeedRefreshRender;
    private View mRenderView;
    private int mPlayerType;
    private int mAspectRatio;
    private String mUrl;
    private Map<String, String> mHeaders;

    public PlayerController(Context context, int playerType, int aspectRatio, boolean needRefreshRender) {
        mPlayerType = playerType;
        mAspectRatio = aspectRatio;
        mNeedRefreshRender = needRefreshRender;
        mView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Modes 2 and 3 give a ratio. Mode 0, mode 1 and any other value give 0, which
                // leaves the render area at the full view size from super.onMeasure.
                float ratio = mAspectRatio == 2 ? 4f / 3 : mAspectRatio == 3 ? 16f / 9 : 0;
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                if (ratio > 0 && width > 0 && height > 0) {
                    // Fits the largest box of that ratio inside the view: a 1920x1080 view at 4:3
                    // gets min(1920, 1440) = 1440 wide and min(1080, 1440) = 1080 high, and at
                    // 16:9 both sides fit exactly.
                    mRenderView.measure(MeasureSpec.makeMeasureSpec(Math.min(width, Math.round(height * ratio)), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(Math.min(height, Math.round(width / ratio)), MeasureSpec.EXACTLY));
                }
            }
        };
        mView.setBackgroundColor(Color.BLACK);
        addRenderView();
    }

    /**
     * A fresh render area for a new source when the render must be refreshed.
     */
    private void addRenderView() {
        // Removing the old view first keeps a single render area in the frame, the one onMeasure
        // sizes through mRenderView.
        if (mRenderView != null) {
            mView.removeView(mRenderView);
        }
        mRenderView = new View(mView.getContext());
        mView.addView(mRenderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public View getView() {
        return mView;
    }

    public void setVideoPath(String url, Map<String, String> headers, int playerType) {
        mUrl = url;
        mHeaders = headers;
        mPlayerType = playerType;
        // Without the refresh flag, the render area built in the constructor is reused for every
        // source.
        if (mNeedRefreshRender) {
            addRenderView();
        }
        // reset returns the player to its idle state so that a new source can follow an earlier
        // one. prepareAsync returns at once, and the prepared listener signals readiness.
        mMediaPlayer.reset();
        mMediaPlayer.setDataSource(url, headers);
        mMediaPlayer.prepareAsync();
    }

    public void stopPlayback() {
        mUrl = null;
        mMediaPlayer.stop();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * The player gives positions and durations as longs in milliseconds, and they are cast to int
     * here.
     */
    public int getCurrentPosition() {
        return (int) mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return (int) mMediaPlayer.getDuration();
    }

    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    /**
     * Re-opens the current source with the other player type.
     */
    public void togglePlayer(int playerType) {
        mPlayerType = playerType;
        if (mUrl != null) {
            setVideoPath(mUrl, mHeaders, playerType);
        }
    }

    public void toggleAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        mView.requestLayout();
    }

    public int getAspectRatio() {
        return mAspectRatio;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    public interface OnPreparedListener extends IMediaPlayer.OnPreparedListener {
    }

    public interface OnInfoListener extends IMediaPlayer.OnInfoListener {
    }

    public interface OnCompletionListener extends IMediaPlayer.OnCompletionListener {
    }

    public interface OnErrorListener extends IMediaPlayer.OnErrorListener {
    }
}
