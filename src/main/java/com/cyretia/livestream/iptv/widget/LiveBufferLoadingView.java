/*
 * Shows a buffering overlay only after loading has stalled for a while. show() schedules two
 * messages on the main looper: after 2 s the overlay appears with the channel name, the net speed
 * and a loading gif, and after 8 s the Callback is asked to switch to a fullscreen loader. hide()
 * cancels both pending messages and hides the overlay, so a stall ended within 2 s never becomes
 * visible. When the overlay is already visible, show() only refreshes the channel name, and a
 * missing current channel or a blank name hides the overlay instead.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.newtv.liveplugin.utils.StringUtil;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

import java.lang.ref.WeakReference;

public class LiveBufferLoadingView extends ScaleFrameLayout {

    /**
     * The message codes for the two timers, and EventHandler tells them apart by these values.
     */
    private static final int MSG_SHOW_PLAY_LOADING = 1;
    private static final int MSG_SHOW_FULLSCREEN_PLAY_LOADING = 2;

    private static final int SHOW_PLAY_LOADING_DELAY = 2000; // 缓冲loading显示延迟（此时间内网速不显示）
    private static final int SHOW_FULLSCREEN_PLAY_LOADING_DELAY = 8000; // 全屏loading动图延迟显示（一直没有视频为全屏loading动图）

    private final TextView mTvChannelName;
    private final NetSpeedView mNsvNetSpeed;
    private final ImageView mIvAnimation;
    /**
     * Holds this view only weakly, so pending delayed messages do not keep a detached view
     * reachable.
     */
    private final EventHandler mHandler;

    private Callback mCallback;

    public LiveBufferLoadingView(Context context) {
        this(context, null, 0);
    }

    public LiveBufferLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBufferLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.view_live_buffer_loading, this, true);

        mTvChannelName = view.findViewById(R.id.tv_loading_channel_name);
        mNsvNetSpeed = view.findViewById(R.id.nsv_loading_net_speed);
        mIvAnimation = view.findViewById(R.id.iv_loading_animation);

        mHandler = new EventHandler(this);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Removing the pending messages before sending new ones restarts both timers instead of
     * stacking them, so calls at 0 s and 1 s reveal the overlay at 3 s and escalate at 9 s.
     */
    public void show() {
        if (getVisibility() == View.VISIBLE) {
            refreshChannelName();
        } else {
            if (mHandler != null) {

                mHandler.removeMessages(MSG_SHOW_PLAY_LOADING);
                mHandler.removeMessages(MSG_SHOW_FULLSCREEN_PLAY_LOADING);

                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LOADING, SHOW_PLAY_LOADING_DELAY);
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_FULLSCREEN_PLAY_LOADING, SHOW_FULLSCREEN_PLAY_LOADING_DELAY);
            }
        }
    }

    /**
     * Cancelling first ensures that no queued timer shows the overlay again or triggers the
     * fullscreen loader after hide.
     */
    public void hide() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_PLAY_LOADING);
            mHandler.removeMessages(MSG_SHOW_FULLSCREEN_PLAY_LOADING);
        }

        mNsvNetSpeed.hide();

        setVisibility(GONE);
    }

    /**
     * Takes the channel from the LivePresenter singleton, and on failure hide() also cancels the
     * pending 8 s message.
     */
    private boolean refreshChannelName() {
        NewLiveChannel.ChannelInfo channelInfo = LivePresenter.getInstance().getCurPlayChannel();
        if (channelInfo == null || StringUtil.isBlank(channelInfo.getName())) {
            hide();
            return false;
        }

        mTvChannelName.setText(channelInfo.getName());
        return true;
    }

    /**
     * Run by the 2 s message, and it changes nothing when refreshChannelName has already hidden
     * the overlay.
     */
    private void realShow() {
        if (refreshChannelName()) {
            mNsvNetSpeed.show();

            ImageLoader.displayImage(getContext(), R.drawable.gif_loading, mIvAnimation);

            setVisibility(VISIBLE);
        }
    }

    private static class EventHandler extends Handler {

        private final WeakReference<LiveBufferLoadingView> mPlayLoadingView;

        public EventHandler(LiveBufferLoadingView playLoadingView) {
            super(Looper.getMainLooper());

            mPlayLoadingView = new WeakReference<>(playLoadingView);
        }

        @Override
        public void handleMessage(Message msg) {

            LiveBufferLoadingView loadingView = mPlayLoadingView.get();

            // A view that has been collected, or a missing Callback, makes the message a no-op.
            if (msg.what == MSG_SHOW_PLAY_LOADING && loadingView != null) {
                loadingView.realShow();
            } else if (msg.what == MSG_SHOW_FULLSCREEN_PLAY_LOADING && loadingView != null && loadingView.mCallback != null) {
                loadingView.mCallback.showFullscreen();
            }
        }
    }

    public interface Callback {
        void showFullscreen();
    }
}
