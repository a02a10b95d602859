/*
 * Wraps a PlayerController view as the IPlayBack target of LiveHost. The constructor registers it
 * with LiveHost, places the player view in the given container, and routes the player's prepared,
 * info, completion and error events to HelperAgent. Commands arriving through LiveHost (path,
 * stop, seek, decoder) act on the player. Play, buffering, invalid-channel and shift-failure
 * events go to the listeners that LivePresenter installs. Starting a channel is handed to
 * HelperAgent, live or time-shifted depending on whether the shift time is zero.
 */
package com.cyretia.livestream.iptv.live.channels;

import android.content.Context;
import android.view.ViewGroup;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.ralredor.player.ijkwidget.PlayerController;
import com.tv.core.main.LiveApp;

import java.util.Map;

public class PlayController implements IPlayBack {
    private PlayStateListener mPlayStateListener; //播放状态监听器
    private OuterOperateListener mOuterOperateListener; //外部操作监听器

    /**
     * The decoder type is passed with each setVideoPath call. setDecoderType only stores it for
     * the next path, while switchDecoderType also toggles the running player.
     */
    private int mCurrentPlayer = 0;
    private final PlayerController mPlayerController;

    public PlayController(Context context, ViewGroup playerContainer) {
        int aspectRatio = LiveApp.getInstance().getAspectRatio();
        // A stored ratio outside 0..3 falls back to 0, so -1 or 4 both give 0.
        aspectRatio = (aspectRatio < 0 || aspectRatio > 3) ? 0 : aspectRatio;
        mPlayerController = new PlayerController(context,
                mCurrentPlayer,
                aspectRatio,
                HelperAgent.isNeedRefreshRender());

        // Events that reach LiveHost before the presenter sets its listeners are dropped by the
        // null checks below.
        LiveHost.setPlayBack(this);
        attachView(playerContainer);
        initStateListener();
    }

    @Override
    public void setDecoderType(int decoderType) {
        mCurrentPlayer = decoderType;
    }

    /**
     * 切换编解码器的
     */
    @Override
    public void switchDecoderType(int decoderType) {
        mCurrentPlayer = decoderType;
        mPlayerController.togglePlayer(decoderType);
    }

    /**
     * 设置播放路径
     */
    @Override
    public void setVideoPath(String url, Map<String, String> headers) {
        try {
            // Posted to the view so the player is driven on its UI thread; mCurrentPlayer is read
            // when the task runs, and any exception from posting is ignored.
            mPlayerController.getView().post(() -> mPlayerController.setVideoPath(url, headers, mCurrentPlayer));
        } catch (Exception e) {

        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlayback() {
        mPlayerController.stopPlayback();
        // Notifying the listener lets the presenter mark its state STOPPED.
        if (mPlayStateListener != null) {
            mPlayStateListener.onStopPlay();
        }
    }

    /**
     * 跳转到指定位置
     */
    @Override
    public void seekTo(int msec) {
        mPlayerController.seekTo(msec);
    }

    @Override
    public void onPlay() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onPlay();
        }
    }

    @Override
    public void onBufferStart() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onBufferStart();
        }
    }

    @Override
    public void onBufferEnd() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onBufferEnd();
        }
    }

    @Override
    public void onChannelInvalid(int errCode) {
        if (mOuterOperateListener != null) {
            mOuterOperateListener.onChannelInvalid(errCode);
        }
    }

    @Override
    public void onChannelShiftFail() {
        if (mOuterOperateListener != null) {
            mOuterOperateListener.onChannelShiftFail();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        mPlayerController.pause();
    }

    public int getPlayerIndex() {
        return mPlayerController.getPlayerType();
    }

    public void setPlayerIndex(int index) {
        HelperAgent.setDefaultDecoder(index);
    }

    public void setAspectRatioIndex(int index) {
        mPlayerController.toggleAspectRatio(index);
        // The ratio is saved so that the next PlayController constructor starts with it.
        LiveApp.getInstance().setAspectRatio(index);
    }

    public int getAspectRatioIndex() {
        return mPlayerController.getAspectRatio();
    }

    public void playChannel(String channelId, long shiftTimeInterval) {
        // Zero selects live; any other value is passed unchanged as the time-shift argument.
        if (shiftTimeInterval == LivePresenter.NO_SHIFT_INTERVAL) {
            HelperAgent.playLiveChannel(channelId);
        } else {
            HelperAgent.playTimeShiftChannel(channelId, shiftTimeInterval);
        }

        // onStartPlay fires right after the request and before any onPlay, so the presenter can
        // hide the shift tip.
        if (mPlayStateListener != null) {
            mPlayStateListener.onStartPlay();
        }
    }
    public void setPlayStateListener(PlayStateListener listener) {
        this.mPlayStateListener = listener;
    }

    public void setOuterOperateListener(OuterOperateListener listener) {
        this.mOuterOperateListener = listener;
    }

    private void attachView(ViewGroup parent) {
        if (parent != null) {
            // The container is cleared so that it holds only this player view, sized to fill it.
            parent.removeAllViews();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(mPlayerController.getView(), params);
        }

        // The screen stays on during playback even when no container was given.
        mPlayerController.getView().setKeepScreenOn(true);
    }

    /**
     * 播放流程的通信
     */
    private void initStateListener() {
        mPlayerController.setOnPreparedListener(mp -> {
            HelperAgent.onPrepared();
        });
        mPlayerController.setOnInfoListener((mp, arg1, arg2) -> {
            HelperAgent.onInfo(arg1, arg2);
            // Returning false marks the info as not consumed by this listener.
            return false;
        });
        mPlayerController.setOnCompletionListener(mp -> HelperAgent.onCompletion());
        mPlayerController.setOnErrorListener((mp, arg1, arg2) -> {
            HelperAgent.onError(arg1, arg2);
            return false;
        });
    }

    public interface PlayStateListener {
        void onStartPlay();
        void onPlay();
        void onStopPlay();
        void onBufferStart();
        void onBufferEnd();
    }

    public interface OuterOperateListener {
        void onChannelInvalid(int errCode);
        void onChannelShiftFail();
    }
}
