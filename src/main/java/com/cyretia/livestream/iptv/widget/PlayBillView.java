/*
 * Overlay panel for the playing channel: name, time-shift markers, and the current and next
 * programme lines. show() reads the channel from LivePresenter, fills the views and hides itself
 * after 4 s through a main-looper handler. Programme lines come from the ProgramManager cache, or
 * are fetched online when nothing is cached. mShowingChannelCode lets late replies for a channel
 * no longer shown be dropped. The handler holds the panel weakly.
 */
package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvidor.newtv.liveplugin.utils.StringUtil;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.live.ProgramManager;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayBillView extends ScaleFrameLayout {
    private static final int MSG_HIDE_PLAY_BILL = 1;
    //4s后隐藏该view
    private static final int HIDE_PLAY_BILL_DELAY = 4 * 1000;
    private final InnerMarqueeTextView mTvChannelName;
    private final TextView mTvTimeShiftTag;
    private final InnerMarqueeTextView mTvCurrentProgram;
    private final InnerMarqueeTextView mTvNextProgram;
    private EventHandler mHandler;
    private final View mVTimeshift;
    private final TextView mTvTimeshift;
    /**
     * Channel id most recently shown; async programme replies are checked against it.
     */
    private String mShowingChannelCode;

    public PlayBillView(Context context) {
        this(context, null);
    }

    public PlayBillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View panelView = LayoutInflater.from(context).inflate(R.layout.view_playbill_no_num, this, true);
        mTvChannelName = panelView.findViewById(R.id.tv_playbill_channel_name);
        mTvTimeShiftTag = panelView.findViewById(R.id.tv_playbill_timeshhift_tag);
        mTvCurrentProgram = panelView.findViewById(R.id.tv_playbill_current_program);
        mTvNextProgram = panelView.findViewById(R.id.tv_playbill_next_program);
        mVTimeshift = panelView.findViewById(R.id.v_timeshift);
        mTvTimeshift = panelView.findViewById(R.id.tv_timeshift);
        mHandler = new EventHandler(this);
    }

    public void show() {
        final NewLiveChannel.ChannelInfo channel = LivePresenter.getInstance().getCurPlayChannel();
        // Needs a channel with a non-blank name and id; anything else hides the panel.
        if (channel != null && !StringUtil.isBlank(channel.getName()) && !StringUtil.isBlank(channel.getChannelId())) {
            mTvChannelName.setText(channel.getName());
            // Only isTimeShift == 1 shows the tag and both time-shift views; any other value hides
            // them.
            mTvTimeShiftTag.setVisibility(channel.getIsTimeShift() == 1 ? VISIBLE : GONE);
            if(channel.getIsTimeShift() == 1){
                mVTimeshift.setVisibility(VISIBLE);
                mTvTimeshift.setVisibility(VISIBLE);
            } else {
                mVTimeshift.setVisibility(GONE);
                mTvTimeshift.setVisibility(GONE);
            }
            showProgram(channel.getChannelId());
            setVisibility(VISIBLE);
            if (mHandler != null) {
                // Removing before re-posting restarts the 4 s timer on each show().
                mHandler.removeMessages(MSG_HIDE_PLAY_BILL);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_PLAY_BILL, HIDE_PLAY_BILL_DELAY);
            }
        } else {
            hide();
        }

    }

    public void hide() {
        setVisibility(GONE);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_PLAY_BILL);
        }
    }

    private void showProgram(String channelCode) {
        mShowingChannelCode = channelCode;
        // A null result means nothing is cached for this channel.
        final List<ContentEntity> cachePrograms = ProgramManager.getInstance().getCachePrograms(channelCode, false);
        if (cachePrograms == null) {
            // Placeholders are shown while the online request runs; a null reply leaves them in
            // place.
            showProgramInfo(null);
            ProgramManager.getInstance().getOnlinePrograms(channelCode, (message, obj) -> {
                List<ContentEntity> onlinePrograms = (List<ContentEntity>) obj;
                if (onlinePrograms == null) {
                    return;
                }
                // Posted to the view's thread, and applied only if this channel is still the one
                // being shown.
                post(() -> {
                    if (channelCode.equals(mShowingChannelCode)) {
                        showProgramInfo(ProgramManager.getInstance().getNowProgramBillInfo(onlinePrograms));
                    }
                });
            });
        } else {
            showProgramInfo(ProgramManager.getInstance().getNowProgramBillInfo(cachePrograms));
        }
    }

    /**
     * Entry 0 is the current programme and entry 1 the next; a missing entry shows the
     * placeholder, e.g. a one-item list leaves the next line as the placeholder.
     */
    private void showProgramInfo(List<String> programShowInfo) {
        String currentShowInfo = getResources().getString(R.string.playbill_program_placeholder);
        String nextShowInfo = getResources().getString(R.string.playbill_program_placeholder);
        if (programShowInfo != null && !programShowInfo.isEmpty()) {
            currentShowInfo = programShowInfo.get(0);
            if (programShowInfo.size() > 1) {
                nextShowInfo = programShowInfo.get(1);
            }
        }
        mTvCurrentProgram.setText(currentShowInfo);
        mTvNextProgram.setText(nextShowInfo);
    }

    private static class EventHandler extends Handler {
        private final WeakReference<PlayBillView> mPlayBillView;

        EventHandler(PlayBillView playBillView) {
            super(Looper.getMainLooper());
            mPlayBillView = new WeakReference<>(playBillView);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayBillView playBillView = mPlayBillView.get();
            switch (msg.what) {
                case MSG_HIDE_PLAY_BILL:
                    // If the panel has been collected, the message is ignored.
                    if (playBillView != null) {
                        playBillView.hide();
                    }
                    break;
            }
        }
    }
}
