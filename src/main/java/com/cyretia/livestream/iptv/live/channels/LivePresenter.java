/*
 * Holds the channel catalogue, the current category and channel position, and a coarse playback
 * state for the live screen, and turns user actions into calls on a PlayController. Those actions
 * are previous, next, by id, by menu, resume and fallback after a shift failure. initData and
 * initPlayback must run first: initPlayback builds the controller and installs listeners whose
 * callbacks move mPlayState and drive the ILiveCallback UI hooks. Every switch ends in the
 * synchronized playChannel(channel, shiftPlayTime), which skips a restart when the same channel
 * and shift are already active. Along the way it timestamps loading, watching and stalls, and
 * reports them as channel_play and channel_frozen events.
 */
package com.cyretia.livestream.iptv.live.channels;

import android.view.ViewGroup;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.evvidor.newtv.liveplugin.utils.StringUtil;
import com.cyretia.livestream.iptv.live.settings.OptionsItem;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel.ChannelInfo;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.tv.core.main.LiveApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePresenter {
    /**
     * Values of mPlayState: playChannel sets PREPARING, the listener callbacks set the others, and
     * pausePlay sets PAUSED.
     */
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING   = 2;
    public static final int STATUS_BUFFERING = 3;
    public static final int STATUS_PAUSED    = 4;
    public static final int STATUS_STOPPED   = 5;
    /**
     * Zero, used either as a shift play time or as an interval, selects live playback instead of
     * time shift.
     */
    public static final long NO_SHIFT_INTERVAL = 0;

    private static final LivePresenter INSTANCE = new LivePresenter();

    private ILiveCallback mLiveCallback;
    private PlayController mPlayController;
    private List<NewLiveChannel> mChannelsData;  //从插件获得的列表信息
    private int mPlayState = STATUS_PREPARING;   //播放状态
    private boolean mIsInvalid = false;          //是否无效

    /**
     * 当前播放频道信息
     */
    private static ChannelInfo mCurPlayChannel;
    /**
     * 当前频道的分类编号
     */
    private static int mCurCategoryIndex = -1;
    /**
     * 当期频道的频道编号
     */
    private static int mCurChannelIndex = -1;

    /**
     * 时移回放的间隔
     */
    private long mShiftInterval;
    /**
     * 暂停的时间
     */
    private long mPauseTime;
    /**
     * Millisecond timestamps: start/end bracket loading, playStart/playEnd bracket watching time,
     * and frozenStart/frozenEnd bracket one buffering stall.
     */
    private long start, end;
    private long playStart, playEnd;
    private long frozenStart, frozenEnd;
    /**
     * Reported as play_source; every channel switch overwrites it with a fixed switch label.
     */
    private String from;

    /**
     * Stalls counted since the last channel_play report; it is reset after a stop or a switch has
     * been reported.
     */
    private int frozenTimes = 0;

    public static LivePresenter getInstance() {
        return INSTANCE;
    }

    private LivePresenter() {
    }

    /**
     * 初始化资源数据
     */
    public void initData(List<NewLiveChannel> resource) {
        mChannelsData = resource;
    }

    /**
     * 初始化播放
     */
    public void initPlayback(ILiveCallback callback, ViewGroup playerContainer) {
        // Must run before any play call: playChannel returns false while mPlayController is null,
        // and the callbacks below dereference mLiveCallback.
        mLiveCallback = callback;
        mPlayController = new PlayController(LiveApp.getInstance().getContext(), playerContainer);
        mPlayController.setPlayStateListener(new PlayController.PlayStateListener() {
            @Override
            public void onStartPlay() {
                mLiveCallback.onHideShiftTip();
            }

            @Override
            public void onPlay() {
                // A pause requested while loading wins: when playback starts in the paused state
                // it is paused again at once, which also restamps mPauseTime to now.
                if (mPlayState == STATUS_PAUSED) {
                    pausePlay();
                } else {
                    mPlayState = STATUS_PLAYING;
                }

                mIsInvalid = false;
                // The shift tip appears only for time-shifted playback, where the interval is
                // positive.
                if (mShiftInterval > 0) {
                    mLiveCallback.onShowShiftTip();
                }
                mLiveCallback.onHideLoading();
                mLiveCallback.onHideChannelInvalid();
                // end closes the loading window opened in playChannel, and playStart opens the
                // watching time later closed by stopPlay or a channel switch.
                end = System.currentTimeMillis();
                playStart = System.currentTimeMillis();
            }

            @Override
            public void onStopPlay() {
                mPlayState = STATUS_STOPPED;
                mLiveCallback.onHideShiftTip();
            }

            @Override
            public void onBufferStart() {
                mPlayState = STATUS_BUFFERING;
                // Each stall adds one to the frozen count carried by the next channel_play event.
                frozenTimes++;

                frozenStart = System.currentTimeMillis();
                mLiveCallback.onShowLoading();
            }

            @Override
            public void onBufferEnd() {
                if (mPlayState == STATUS_PAUSED) {
                    pausePlay();
                } else {
                    mPlayState = STATUS_PLAYING;
                }
                frozenEnd = System.currentTimeMillis();
                // Each stall is reported on its own, with its length truncated to whole seconds;
                // for example, 1500 ms is sent as 0.
                uploadFrozen();

                mLiveCallback.onHideLoading();
            }
        });

        mPlayController.setOuterOperateListener(new PlayController.OuterOperateListener() {
            @Override
            public void onChannelInvalid(int errCode) {
                mLiveCallback.onHideLoading();
                mLiveCallback.onShowChannelInvalid(errCode);
                // start and end are both set to now, so the failure is reported with a load_time
                // of 0 plus a failure suffix and a play_time of 0.
                start = System.currentTimeMillis();
                end = System.currentTimeMillis();
                uploadPlay(false);
            }

            @Override
            public void onChannelShiftFail() {
                // Falls back to live: playCurChannel asks for shift 0, which differs from the
                // active shift, so the same-channel shortcut in playChannel cannot skip the
                // restart.
                playCurChannel();
                mLiveCallback.onHideTimeShift();
                CommonToast.showToast("回看失败，即将为您切回直播！");
            }
        });
    }

    /**
     * 获取数据
     */
    public List<NewLiveChannel> getChannels() {
        return mChannelsData;
    }

    /**
     * 获取当前播放频道信息
     */
    public ChannelInfo getCurPlayChannel() {
        return mCurPlayChannel;
    }

    /**
     * 当前频道的分类编号
     */
    public int getCurCategoryIndex() {
        return mCurCategoryIndex;
    }

    /**
     * 当期频道的频道编号
     */
    public int getCurChannelIndex() {
        return mCurChannelIndex;
    }


    /**
     * 设置播放来源
     */
    public void setFrom(String s) {
        from = s;
    }

    /**
     * While paused, the shift grows with wall-clock time: a 60000 ms shift paused 30000 ms ago
     * yields 90000, so a resume continues from the paused moment. playChannel clears mPauseTime.
     */
    public long getShiftInterval() {
        return ((mPauseTime > 0)
                ? mShiftInterval + (System.currentTimeMillis() - mPauseTime)
                : mShiftInterval);
    }

    /**
     * 获取当前可选的流路
     */
    public List<OptionsItem> getStreams() {
        // Stream choices depend on whether the current playback is live or time-shifted.
        Map<String, List<String>> data = (mShiftInterval == NO_SHIFT_INTERVAL)
                ? HelperAgent.getCurLiveStreams()
                : HelperAgent.getCurShiftStreams();

        List<OptionsItem> optionsItemList = null;
        if (data != null && !data.isEmpty()) {
            // Only the "hd" entry is offered; the method returns null rather than an empty list
            // when the map or that entry is missing or empty.
            List<String> streams = data.get("hd");
            if (streams != null && !streams.isEmpty()) {
                optionsItemList = new ArrayList<>(streams.size());
                for (String stream : streams) {
                    optionsItemList.add(new OptionsItem(stream));
                }
            }
        }

        return optionsItemList;
    }

    /**
     * 获取流路
     */
    public int getStreamIndex() {
        return HelperAgent.getCurStreamIndex();
    }

    /**
     * 切换流路
     */
    public void setStreamIndex(int index) {
        // Loading is shown before HelperAgent switches the stream, and mLiveCallback must already
        // be set by initPlayback.
        mLiveCallback.onShowLoading();
        HelperAgent.setCurStreamIndex(index);
    }

    /**
     * 获取当前播放器类型
     */
    public int getPlayerIndex() {
        return mPlayController.getPlayerIndex();
    }

    public void setPlayerIndex(int index) {
        // Only stores a default decoder through HelperAgent and does not toggle the running
        // player.
        mPlayController.setPlayerIndex(index);
    }

    public int getAspectRatioIndex() {
        return mPlayController.getAspectRatioIndex();
    }

    public void setAspectRatioIndex(int index) {
        mPlayController.setAspectRatioIndex(index);
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // Converts the interval back to an absolute play time: with a 90000 ms shift the channel
        // restarts at the moment 90 seconds ago, and playChannel turns that back into an interval.
        playCurChannelWithShift(System.currentTimeMillis() - getShiftInterval());
    }

    /**
     * 继续播放
     */
    public void continuePlay() {
        playCurChannel();
    }

    public void pausePlay() {
        // The state and timestamp are set even without a controller, so a later onPlay or
        // onBufferEnd callback re-pauses instead of marking the player as playing.
        mPlayState = STATUS_PAUSED;
        mPauseTime = System.currentTimeMillis();
        // None yet when the live screen started without a network (no player was set up).
        if (mPlayController != null) {
            mPlayController.pause();
        }
    }

    public void stopPlay() {
        // Closes watching time and reports a successful session, then clears the stall count for
        // the next one.
        HelperAgent.stopPlay();
        playEnd = System.currentTimeMillis();
        uploadPlay(true);
        frozenTimes = 0;
    }

    /**
     * 进行播放上传的
     * @param isSuccess 是否成功
     */
    private void uploadPlay(boolean isSuccess) {
        // Nothing is reported before any channel has been chosen.
        if (mCurPlayChannel == null) {
            return;
        }
        Map<String, String> statisticsParams = new HashMap<>();
        statisticsParams.put("channel_id", mCurPlayChannel.getChannelId());
        statisticsParams.put("channel_name", mCurPlayChannel.getName());
        statisticsParams.put("frozen", frozenTimes + "");

        if (isSuccess) {
            // Durations are whole seconds by integer division; for example, playStart 10000 and
            // playEnd 75500 give 65.
            statisticsParams.put("play_time", (playEnd - playStart) / 1000 + "");
            statisticsParams.put("load_time", (end - start) / 1000 + "");
        } else {
            statisticsParams.put("load_time", (end - start) / 1000 + "播放失败");
            statisticsParams.put("play_time", 0 + "");
        }
        statisticsParams.put("play_source", from);
        HsEventStaticUploader.reportEvent("channel_play", statisticsParams);
    }

    /**
     * 卡顿上传
     */
    private void uploadFrozen() {
        if (mCurPlayChannel == null) {
            return;
        }
        Map<String, String> statisticsParams = new HashMap<>();
        statisticsParams.put("frozen_channel", mCurPlayChannel.getName());
        statisticsParams.put("frozen_link", HelperAgent.getCurrentUrl());
        statisticsParams.put("load_time", (frozenEnd - frozenStart) / 1000 + "");
        HsEventStaticUploader.reportEvent("channel_frozen", statisticsParams);
    }

    /**
     * 播放当前
     */
    public void playCurChannel() {
        // With no channel played yet, it defaults to the first channel of the first category,
        // which must then be non-empty.
        if (mChannelsData == null) {
            return;
        }

        if (mCurPlayChannel == null) {
            mCurCategoryIndex = 0;
            mCurChannelIndex = 0;
            List<ChannelInfo> channels = mChannelsData.get(mCurCategoryIndex).getChannels();
            playChannel(channels.get(mCurChannelIndex));
        } else {
            playChannel(mCurPlayChannel);
        }
    }

    /**
     * 播放时间
     */
    public void playCurChannelWithShift(long shiftPlayTime) {
        // If no channel has been played, mCurPlayChannel is null and playChannel returns false
        // without starting anything.
        playChannel(mCurPlayChannel, shiftPlayTime);
    }

    /**
     * 前一个播放信息
     */
    public void playPreChannel() {
        // At the first channel of a category it moves to the last channel of the previous
        // category; at the very first channel overall it only shows a toast.
        if (mCurChannelIndex <= 0) {
            if (mCurCategoryIndex <= 0) {
                CommonToast.showToast("已经是第一个了");
            } else {
                mCurCategoryIndex--;
                List<ChannelInfo> channels = mChannelsData.get(mCurCategoryIndex).getChannels();
                mCurChannelIndex = channels.size() - 1;
                playEnd = System.currentTimeMillis();
                // If the outgoing channel never reached playing, end is set now, so load_time
                // covers the whole wait.
                if (mPlayState != STATUS_PLAYING) {
                    end = System.currentTimeMillis();
                }
                // The report must come before playChannel, which overwrites start and
                // mCurPlayChannel for the new channel.
                uploadPlay(true);
                from = "切台";
                frozenTimes = 0;
                playChannel(channels.get(mCurChannelIndex));
            }
        } else {
            mCurChannelIndex--;
            playEnd = System.currentTimeMillis();
            if (mPlayState != STATUS_PLAYING) {
                end = System.currentTimeMillis();
            }
            uploadPlay(true);
            from = "切台";
            frozenTimes = 0;
            playChannel(mChannelsData.get(mCurCategoryIndex)
                    .getChannels().get(mCurChannelIndex));
        }
    }

    /**
     * 下一个播放信息
     */
    public void playNextChannel() {
        // Index -1 means nothing has been played yet, so there is no position to advance from.
        if (mChannelsData == null || mCurCategoryIndex == -1) {
            return;
        }

        List<ChannelInfo> channels = mChannelsData.get(mCurCategoryIndex).getChannels();
        // At the last channel of a category it wraps to index 0 of the next category; for example,
        // index 4 of 5 moves to category+1, channel 0. At the last category it only shows a toast.
        if (mCurChannelIndex >= channels.size() - 1) {
            if (mCurCategoryIndex >= mChannelsData.size() - 1 ) {
                CommonToast.showToast("已经是最后一个了");
            } else {
                mCurCategoryIndex++;
                mCurChannelIndex = 0;
                playEnd = System.currentTimeMillis();
                if (mPlayState != STATUS_PLAYING) {
                    end = System.currentTimeMillis();
                }
                uploadPlay(true);
                from = "切台";
                frozenTimes = 0;
                playChannel(mChannelsData.get(mCurCategoryIndex).getChannels()
                        .get(mCurChannelIndex));
            }
        } else {
            mCurChannelIndex++;
            playEnd = System.currentTimeMillis();
            if (mPlayState != STATUS_PLAYING) {
                end = System.currentTimeMillis();
            }
            uploadPlay(true);
            from = "切台";
            frozenTimes = 0;
            playChannel(channels.get(mCurChannelIndex));
        }
    }



    /**
     * 根据ID播放
     */
    public boolean playChannelById(String channelId) {
        // getChannelById moves the current indices when it finds a match; the result is false for
        // a blank id, no data, no match or no controller.
        return playChannel(getChannelById(channelId));
    }

    public void playChannelByMenu(NewLiveChannel category, ChannelInfo channel) {
        // The outgoing session is reported before the menu switch, and the overload below then
        // plays live with shift 0.
        playEnd = System.currentTimeMillis();
        if (mPlayState != STATUS_PLAYING) {
            end = System.currentTimeMillis();
        }
        uploadPlay(true);
        frozenTimes = 0;
        from = "切台";

        playChannelByMenu(category, channel, 0);
    }

    public void playChannelByMenu(NewLiveChannel category, ChannelInfo channel, long playTime) {
        if (category == null || channel == null) {
            return;
        }

        // Both objects are located with indexOf, so they must be elements of the loaded list;
        // otherwise nothing plays and the position stays unchanged.
        int index = category.getChannels().indexOf(channel);
        if (index < 0) {
            return;
        }
        int groupIndex = mChannelsData.indexOf(category);
        if (groupIndex < 0) {
            return;
        }

        mCurCategoryIndex = groupIndex;
        mCurChannelIndex = index;
        playChannel(channel, playTime);
    }

    private boolean playChannel(ChannelInfo channel) {
        return playChannel(channel, 0);
    }

    /**
     * Synchronized so that two switches cannot interleave the stop, set and start sequence.
     */
    private synchronized boolean playChannel(ChannelInfo channel, long shiftPlayTime) {
        // Clearing mPauseTime ends pause accounting, and start opens the loading window even if
        // the call then returns early.
        mPauseTime = 0;
        start = System.currentTimeMillis();
        if (channel == null || mPlayController == null) {
            return false;
        }

        //播放的时间间隔
        long shiftInterval = (shiftPlayTime == NO_SHIFT_INTERVAL)
                ? NO_SHIFT_INTERVAL
                : System.currentTimeMillis() - shiftPlayTime;
        //是否相同
        boolean isSameChannel = (mCurPlayChannel == channel);
        // Same-channel shortcut by reference: if that channel is playing, buffering or marked
        // invalid with an equal shift, nothing restarts. A shift interval is measured from now, so
        // a repeated shift request rarely matches and usually restarts.
        if (isSameChannel && (mPlayState == STATUS_PLAYING
                || mPlayState == STATUS_BUFFERING
                || mIsInvalid)
                && mShiftInterval == shiftInterval) {
            return true;
        }

        mPlayState = STATUS_PREPARING;
        mShiftInterval = shiftInterval;
        // The previous stream stops before mCurPlayChannel changes, and the program guide shows
        // only on a real change of channel.
        HelperAgent.stopPlay();
        mCurPlayChannel = channel;
        if (!isSameChannel) {
            mLiveCallback.onShowPlaybill();
        }

        mIsInvalid = false;
        mLiveCallback.onShowLoading();
        mLiveCallback.onHideChannelInvalid();
        // The absolute play time, not the interval, is handed to the controller, where zero
        // selects live.
        mPlayController.playChannel(channel.getChannelId(), shiftPlayTime);

        return true;
    }

    private ChannelInfo getChannelById(String channelId) {
        // Searches categories, then channels, in order, and the first match wins. It records that
        // position in the current indices before any playback starts.
        if (StringUtil.isBlank(channelId) || (mChannelsData == null || mChannelsData.isEmpty())) {
            return null;
        }

        int categorySize = mChannelsData.size();
        for (int i = 0; i < categorySize; i++) {
            List<ChannelInfo> channels = mChannelsData.get(i).getChannels();
            int channelSize = channels.size();
            for (int j = 0; j < channelSize; j++) {
                ChannelInfo channel = channels.get(j);
                if (channelId.equals(channel.getChannelId())) {
                    mCurCategoryIndex = i;
                    mCurChannelIndex = j;
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * UI hooks that the presenter calls from its own methods and from the listener callbacks
     * installed in initPlayback.
     */
    public interface ILiveCallback {
        void onShowLoading();
        void onHideLoading();
        void onShowShiftTip();
        void onHideShiftTip();

        void onShowChannelInvalid(int errCode);
        void onHideChannelInvalid();

        void onHideTimeShift();
        void onShowPlaybill();
    }
}
