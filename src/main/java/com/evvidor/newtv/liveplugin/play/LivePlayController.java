/*
 * Plays a channel live or time-shifted: it loads the channel's stream list, resolves one stream to
 * a playable URL, hands that URL to LiveHost, and moves through the streams when one fails. A
 * background HandlerThread runs the blocking load and crawl steps. Messages on the main looper
 * start playback, fire the parse, play and buffer timeouts, and advance to the next stream. The
 * channel id, stream list, indices, cycle count and play URL are read on both threads. Every step
 * re-checks the channel id it was posted with, so messages left over from an earlier channel do
 * nothing. Player callbacks (onPrepared, onInfo, onCompletion, onError) feed back into this same
 * cycle.
 */
package com.evvidor.newtv.liveplugin.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evvidor.newtv.liveplugin.HelperConfig;
import com.evvidor.newtv.liveplugin.play.decoder.Decoder;
import com.evvidor.newtv.liveplugin.play.decoder.DecoderConfig;
import com.evvidor.newtv.liveplugin.play.stream.LoadStreamManager;
import com.evvidor.newtv.liveplugin.play.stream.LoadStreamResult;
import com.evvidor.newtv.liveplugin.play.stream.StreamConfig;
import com.evvidor.newtv.liveplugin.play.stream.data.StreamItem;
import com.evvidor.newtv.liveplugin.spider.live.ISpider;
import com.evvidor.newtv.liveplugin.spider.live.LiveSpiderMatcher;
import com.evvidor.newtv.liveplugin.spider.live.impl.SceSpider;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.evvidor.newtv.liveplugin.utils.StringUtil;
import com.tvbus.engine.TvBusManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePlayController {

    private static final String TAG = "LivePlayController";

    /**
     * Worker-thread message codes; each carries the channel id in obj.
     */
    private static final int MSG_WORKER_LOAD_STREAMS = 0;
    private static final int MSG_WORKER_PARSE_PLAY_URL = 1;

    /**
     * Main-thread message codes. CHANNEL_INVALID carries its error code in arg1, BUFFER_TIMEOUT
     * carries nothing, and the rest carry the channel id in obj.
     */
    private static final int MSG_MAIN_CHANNEL_INVALID = 100;
    private static final int MSG_MAIN_PARSE_TIMEOUT = 101;
    private static final int MSG_MAIN_START_PLAY = 102;
    private static final int MSG_MAIN_PLAY_TIMEOUT = 103;
    private static final int MSG_MAIN_BUFFER_TIMEOUT = 104;
    private static final int MSG_MAIN_NEXT_STREAM = 105;

    /**
     * Error codes passed to onChannelInvalid. They are all above zero, so MainThreadHandler keeps
     * them and does not replace them with INVALID_UNKNOWN.
     */
    private static final int INVALID_UNKNOWN = 1000;
    private static final int INVALID_STREAM_DATA_EMPTY = 1001;
    private static final int INVALID_STREAM_INDEX_EXCEED = 1002;
    private static final int INVALID_STREAM_ALL_INVALID = 1003;

    /**
     * Reasons for moving to the next stream; they only appear in the log line of
     * nextStream(String, int).
     */
    private static final int NEXT_STREAM_COMPLETION = 0;
    private static final int NEXT_STREAM_ERROR = 1;
    private static final int NEXT_STREAM_STREAM_ID_EMPTY = 2;
    private static final int NEXT_STREAM_STREAM_URL_EMPTY = 3;
    private static final int NEXT_STREAM_STREAM_PARSE_TIMEOUT = 4;
    private static final int NEXT_STREAM_STREAM_PLAY_TIMEOUT = 5;
    private static final int NEXT_STREAM_BUFFER_TIMEOUT = 6;

    private static final int INIT_VALUE = 0;
    /**
     * As the shift start time, this value means live playback (see isLive).
     */
    private static final int UNKNOWN_VALUE = -1;

    /**
     * How many times the rotation may come back to its start index before the channel is reported
     * invalid.
     */
    private static final int STREAM_CYCLE_COUNT = 2;

    private final Context mContext;
    private final LoadStreamManager mLoadStreamManager;
    private final MainThreadHandler mMainThreadHandler;
    private final WorkerThreadHandler mWorkerThreadHandler;
    private final StreamConfig mStreamConfig;

    /**
     * Decoder type last given to LiveHost; setDefaultDecoder and onInfo compare against it.
     */
    private int mCurDecoderType;
    private String mCurChannelId;
    private long mCurShiftStartTime = UNKNOWN_VALUE;
    private List<StreamItem> mCurStreams;
    private String mCurPlayUrl;

    /**
     * mCurStreamInitIndex is where the rotation started, mCurStreamUsingIndex is the stream being
     * tried, and mCurStreamCycleCount counts returns to the start.
     */
    private int mCurStreamInitIndex;
    private int mCurStreamUsingIndex;
    private int mCurStreamCycleCount;

    public LivePlayController(Context context) {
        mContext = context;
        mLoadStreamManager = new LoadStreamManager(context);
        mMainThreadHandler = new MainThreadHandler(this);
        // Background thread for the blocking stream load and URL crawl, so neither runs on the
        // main looper.
        HandlerThread handlerThread = new HandlerThread("PlayControl");
        handlerThread.start();
        mWorkerThreadHandler = new WorkerThreadHandler(this, handlerThread.getLooper());
        mStreamConfig = new StreamConfig();
    }

    public void playChannel(String channelId) {
        playChannel(channelId, UNKNOWN_VALUE);
    }

    /**
     * Synchronized with parseLink's locked sections, so the reset and the new channel id are
     * applied as one step relative to a parse in flight.
     */
    public synchronized void playChannel(String channelId, long shiftStartTime) {
        Logger.d(TAG, "playChannel: " + channelId + ", " + shiftStartTime);
        // Drops every queued message and stops playback first, so timeouts from the previous
        // channel cannot fire against the new one.
        resetChannel();

        mCurChannelId = channelId;
        mCurShiftStartTime = shiftStartTime;

        Message msg = Message.obtain();
        msg.what = MSG_WORKER_LOAD_STREAMS;
        msg.obj = mCurChannelId;
        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * Stops playback and both engines but keeps the channel, stream list and indices, so
     * setCurStreamIndex can parse again afterwards.
     */
    public void stopPlay() {
        Logger.d(TAG, "stopPlay");
        clearHandlerMsg();
        LiveHost.stopPlayback();

        SceSpider.stop();
        TvBusManager.getInstance().stop();
    }

    /**
     * Returns the hd value of every stream under the single key "hd", but only while playing live.
     * It returns null when no list is loaded or when time-shifting.
     */
    public Map<String, List<String>> getCurLiveStreams() {
        Logger.d(TAG, "getCurLiveStreams");
        if (mCurStreams != null && !mCurStreams.isEmpty()) {
            if (isLive()) {
                Map<String, List<String>> rs = new HashMap<>();
                List<String> list = new ArrayList<>(mCurStreams.size());
                for (StreamItem streamItem : mCurStreams) {
                    list.add(streamItem.getHd());
                }
                rs.put("hd", list);

                return rs;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Mirror of getCurLiveStreams that answers only during time shift, meaning the shift start
     * time is anything but UNKNOWN_VALUE.
     */
    public Map<String, List<String>> getCurShiftStreams() {
        Logger.d(TAG, "getCurShiftStreams");
        if (mCurStreams != null && !mCurStreams.isEmpty()) {
            if (!isLive()) {
                Map<String, List<String>> rs = new HashMap<>();
                List<String> list = new ArrayList<>(mCurStreams.size());
                for (StreamItem streamItem : mCurStreams) {
                    list.add(streamItem.getHd());
                }
                rs.put("hd", list);
                return rs;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getCurStreamIndex() {
        Logger.d(TAG, "getCurStreamIndex: " + mCurStreamUsingIndex);
        return mCurStreamUsingIndex;
    }

    /**
     * Restarts the rotation at the chosen index with a cycle count of zero, so that stream becomes
     * the new start point. An out-of-range index reports INVALID_STREAM_INDEX_EXCEED, and so does
     * any index while no list is loaded. Choosing the index already in use does nothing.
     */
    public void setCurStreamIndex(int streamIndex) {
        Logger.d(TAG, "setCurStreamIndex: " + streamIndex);
        if (isStreamIndexExceed(streamIndex)) {
            sendChannelInvalidMsg(INVALID_STREAM_INDEX_EXCEED);
            return;
        }

        if (mCurStreamUsingIndex == streamIndex) {
            return;
        }

        // Clears pending timeouts and worker messages, so the old stream's play timeout cannot
        // advance the rotation after the switch.
        stopPlay();

        mCurStreamInitIndex = streamIndex;
        mCurStreamUsingIndex = streamIndex;
        mCurStreamCycleCount = 0;

        sendParse(mCurChannelId);
    }

    /**
     * When render-based detection is on, onPlay waits for the first rendered frame in onInfo;
     * otherwise a prepared player already counts as playing.
     */
    public void onPrepared() {
        Logger.d(TAG, "onPrepared");
        if (!HelperConfig.getInstance().isRenderPlay()) {
            onPlay();
        }
    }

    public boolean onInfo(int what, int extra) {
        Logger.d(TAG, String.format("onInfo: %s(%s)", what, extra));
        switch (what) {
            // A first frame calls onPlay only if render detection is already on. If it is not, a
            // frame from the system decoder records it through addRenderPlay.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                HelperConfig helperConfig = HelperConfig.getInstance();
                if (helperConfig.isRenderPlay()) {
                    onPlay();
                } else {
                    if (mCurDecoderType == Decoder.DECODER_SYSTEM) {
                        helperConfig.addRenderPlay();
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // If buffering lasts longer than STREAM_BUFFER_TIMEOUT, the rotation moves to the
                // next stream; BUFFERING_END cancels that.
                mMainThreadHandler.sendEmptyMessageDelayed(MSG_MAIN_BUFFER_TIMEOUT, PlayConfig.STREAM_BUFFER_TIMEOUT);
                LiveHost.onBufferStart();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mMainThreadHandler.removeMessages(MSG_MAIN_BUFFER_TIMEOUT);
                LiveHost.onBufferEnd();
                break;
        }
        // Returns true for every info code, handled or not.
        return true;
    }

    /**
     * A stream that reaches its end is treated like a failure and the rotation moves on.
     */
    public void onCompletion() {
        Logger.d(TAG, "onCompletion");
        mMainThreadHandler.removeMessages(MSG_MAIN_PLAY_TIMEOUT);
        mMainThreadHandler.removeMessages(MSG_MAIN_BUFFER_TIMEOUT);
        nextStream(mCurChannelId, NEXT_STREAM_COMPLETION);
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not go on to call
     * onCompletion for it.
     */
    public boolean onError(int what, int extra) {
        Logger.d(TAG, String.format("onError: %s(%s)", what, extra));

        mMainThreadHandler.removeMessages(MSG_MAIN_PLAY_TIMEOUT);
        mMainThreadHandler.removeMessages(MSG_MAIN_BUFFER_TIMEOUT);
        nextStream(mCurChannelId, NEXT_STREAM_ERROR);
        return true;
    }

    /**
     * The stored default decoder; startPlay reads it again at each start.
     */
    public int getDefaultDecoder() {
        int decoder = DecoderConfig.getInstance().getDefaultDecoder();
        Logger.d(TAG, "getDefaultDecoder: " + decoder);
        return decoder;
    }

    /**
     * Invalid decoder values are ignored entirely. A valid value is saved as the default even when
     * it equals the current type.
     */
    public void setDefaultDecoder(int decoder) {
        Logger.d(TAG, "setDefaultDecoder: " + decoder + ", " + mCurDecoderType);
        DecoderConfig decoderConfig = DecoderConfig.getInstance();
        if (decoderConfig.isValidDecoder(decoder)) {
            if (mCurDecoderType != decoder) {
                mCurDecoderType = decoder;

                // Without a play URL the type is only stored for the next start. During playback
                // the decoder is switched in place with a fresh play timeout, and any pending play
                // or buffer timeout is dropped first.
                if (mCurPlayUrl == null) {
                    LiveHost.setDecoderType(decoder);
                } else {
                    mMainThreadHandler.removeMessages(MSG_MAIN_PLAY_TIMEOUT);
                    mMainThreadHandler.removeMessages(MSG_MAIN_BUFFER_TIMEOUT);
                    Message msg = Message.obtain();
                    msg.what = MSG_MAIN_PLAY_TIMEOUT;
                    msg.obj = mCurChannelId;
                    // The switched decoder must produce playback within STREAM_PLAY_TIMEOUT, or
                    // the rotation advances.
                    mMainThreadHandler.sendMessageDelayed(msg, PlayConfig.STREAM_PLAY_TIMEOUT);
                    LiveHost.switchDecoderType(mCurDecoderType);
                }
            }

            decoderConfig.setDefaultDecoder(decoder);
        }
    }

    /**
     * Clears the stored default; the next startPlay uses whatever DecoderConfig returns at that
     * point.
     */
    public void clearDefaultDecoder() {
        Logger.d(TAG, "clearDefaultDecoder");
        DecoderConfig decoderConfig = DecoderConfig.getInstance();
        decoderConfig.clearDefaultDecoder();
    }

    /**
     * Unlike stopPlay, this also forgets the streams and indices, and it shuts TvBusManager down
     * rather than stopping it.
     */
    public void shutDown() {
        Logger.d(TAG, "shutDown");
        resetChannel();
        TvBusManager.getInstance().shutdown();
    }

    /***************************** private **********************************/
    private void resetChannel() {
        // Keeps mCurChannelId and mCurShiftStartTime; playChannel sets those right after calling
        // this.
        Logger.d(TAG, "resetChannel");
        clearHandlerMsg();
        LiveHost.stopPlayback();

        mCurPlayUrl = null;
        mCurStreams = null;

        mCurStreamInitIndex = INIT_VALUE;
        mCurStreamUsingIndex = INIT_VALUE;
        mCurStreamCycleCount = INIT_VALUE;
    }

    private void clearHandlerMsg() {
        // A null token removes every message and callback on both queues. A message already being
        // handled, such as a crawl in progress, still runs to its end, which is why later steps
        // re-check state.
        mMainThreadHandler.removeCallbacksAndMessages(null);
        mWorkerThreadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears both queues first, so no timeout or next-stream message can follow the invalid
     * report.
     */
    private void sendChannelInvalidMsg(int errorCode) {
        clearHandlerMsg();

        Message msg = Message.obtain();
        msg.what = MSG_MAIN_CHANNEL_INVALID;
        msg.arg1 = errorCode;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Only -1 means live. Any other value, including 0, counts as time shift here, while parseLink
     * and onChannelInvalid treat only values above 0 as a shift.
     */
    private boolean isLive() {
        return mCurShiftStartTime == UNKNOWN_VALUE;
    }

    /**
     * Returns false only for a non-empty list and 0 <= index <= size-1. With 3 streams, indices 0
     * to 2 are valid and -1 or 3 exceed. A null list, or an exception from the list, gives true.
     */
    private boolean isStreamIndexExceed(int streamIndex) {
        boolean rs = true;
        try {
            if (mCurStreams != null && !mCurStreams.isEmpty() && streamIndex >= 0 && streamIndex <= mCurStreams.size() - 1) {
                rs = false;
            }
        } catch (Exception ex) {
        }
        return rs;
    }

    /**
     * TextUtils.equals treats two nulls as equal.
     */
    private boolean isChannelChanged(String channelId) {
        return !TextUtils.equals(mCurChannelId, channelId);
    }

    /**
     * Runs on the worker thread. A null result or any throwable reports INVALID_STREAM_DATA_EMPTY.
     * Otherwise the rotation starts at index 0. An empty list then fails in parseLink as
     * INVALID_STREAM_INDEX_EXCEED.
     */
    private void loadStreams(String channelId) {
        if (isChannelChanged(channelId)) {
            return;
        }

        Logger.d(TAG, "loadStreams: " + channelId);
        try {
            // The isLive flag tells the manager which kind of list to load for this channel.
            LoadStreamResult result = mLoadStreamManager.loadStreams(PlayConfig.LOAD_STREAM_STRATEGY, mCurChannelId,
                    isLive());
            if (result == null) {
                sendChannelInvalidMsg(INVALID_STREAM_DATA_EMPTY);
            } else {
                mCurStreams = result.getStreams();
                mCurStreamInitIndex = INIT_VALUE;
                mCurStreamUsingIndex = mCurStreamInitIndex;
                Logger.d(TAG, "loadStreams: init stream from init value: " + mCurStreamUsingIndex);
                sendParse(channelId);
            }
        } catch (Throwable ex) {
            Logger.w(TAG, "loadStreams", ex);
            sendChannelInvalidMsg(INVALID_STREAM_DATA_EMPTY);
        }
    }

    /**
     * Parsing always runs on the worker thread, queued behind any pending load.
     */
    private void sendParse(String channelId) {
        Message msg = Message.obtain();
        msg.what = MSG_WORKER_PARSE_PLAY_URL;
        msg.obj = channelId;
        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * The steps before and after the crawl hold the controller's lock, so a playChannel reset of
     * the same channel can't come between this parse's checks and the messages it clears or sends.
     */
    private void parseLink(String channelId) {
        List<StreamItem> streams;
        int streamIndex;
        int streamInitIndex;
        int streamCycleCount;
        String streamUrl = null;
        synchronized (this) {
            if (isChannelChanged(channelId)) {
                return;
            }

            if (mCurStreams == null) {
                return;
            }

            // Snapshot of the rotation state, compared after the crawl to detect any change made
            // meanwhile.
            streams = mCurStreams;
            streamIndex = mCurStreamUsingIndex;
            streamInitIndex = mCurStreamInitIndex;
            streamCycleCount = mCurStreamCycleCount;
            // Removes old timeouts and any pending next-stream message, so only this parse drives
            // the rotation from here.
            clearHandlerMsg();
            Logger.d(TAG, "parseLink: " + channelId + ", " + streamIndex + ", " + streamInitIndex + ", " + streamCycleCount);

            // stream index out of range
            if (isStreamIndexExceed(streamIndex)) {
                sendChannelInvalidMsg(INVALID_STREAM_INDEX_EXCEED);
                return;
            }

            // get current stream
            try {
                streamUrl = mCurStreams.get(streamIndex).getUrl();
            } catch (Exception ex) {
            }
            // A null URL, whether the field is null or reading it throws, skips to the next
            // stream.
            if (streamUrl == null) {
                nextStream(channelId, NEXT_STREAM_STREAM_ID_EMPTY);
                return;
            }

            Message msg = Message.obtain();
            msg.what = MSG_MAIN_PARSE_TIMEOUT;
            msg.obj = channelId;
            // If the crawl takes longer than STREAM_PARSE_TIMEOUT, the main thread advances the
            // rotation. The crawl itself is not interrupted.
            mMainThreadHandler.sendMessageDelayed(msg, PlayConfig.STREAM_PARSE_TIMEOUT);
        }

        String playUrl = null;
        // The crawl runs outside the lock, so synchronized calls such as playChannel are not
        // blocked while it waits. A URL no spider matches leaves playUrl null, which leads to the
        // next stream.
        ISpider vSpider = LiveSpiderMatcher.match(streamUrl);
        if (vSpider != null) {
            // For a time shift handled by SceSpider, the start time in milliseconds is appended in
            // seconds; for example, 1500000 becomes "&abtimeshift=1500".
            if (mCurShiftStartTime > 0 && vSpider instanceof SceSpider) {
                streamUrl += "&abtimeshift=";
                streamUrl += String.valueOf(mCurShiftStartTime / 1000);
            }

            playUrl = vSpider.crawl(mContext, streamUrl);
        }

        synchronized (this) {
            // state changed while crawling (a reset of the same channel replaces the stream list),
            // drop this result
            if (isChannelChanged(channelId) || streams != mCurStreams || streamIndex != mCurStreamUsingIndex
                    || streamInitIndex != mCurStreamInitIndex || streamCycleCount != mCurStreamCycleCount) {
                return;
            }

            Logger.d(TAG, "parseLink: " + streamUrl + ", " + playUrl);

            if (StringUtil.isBlank(playUrl)) {
                nextStream(channelId, NEXT_STREAM_STREAM_URL_EMPTY);
            } else {
                // Set before START_PLAY is posted, because startPlay reads it from the field.
                mCurPlayUrl = playUrl;
                mMainThreadHandler.removeMessages(MSG_MAIN_PARSE_TIMEOUT);
                Message msg2 = Message.obtain();
                msg2.what = MSG_MAIN_START_PLAY;
                msg2.obj = channelId;
                mMainThreadHandler.sendMessage(msg2);
            }
        }
    }

    public String getCurPlayUrl() {
        return mCurPlayUrl;
    }

    /**
     * The type is only logged. This clears all queued work and posts the actual advance 100 ms
     * later on the main thread, so the index only ever moves there.
     */
    private void nextStream(String channelId, int type) {
        if (isChannelChanged(channelId)) {
            return;
        }

        Logger.d(TAG, "nextStream: " + type + ", " + channelId + ", " + mCurStreamUsingIndex + ", " + mCurStreamInitIndex + ", "
                + mCurStreamCycleCount);

        clearHandlerMsg();

        Message msg = Message.obtain();
        msg.what = MSG_MAIN_NEXT_STREAM;
        msg.obj = channelId;
        mMainThreadHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Example with 3 streams starting at index 0: the failures step through 1, 2, then 0 (cycle 1,
     * tried again), then 1, 2, 0 (cycle 2). At that point the channel is reported invalid, so each
     * stream gets two attempts.
     */
    private void nextStream(String channelId) {
        if (isChannelChanged(channelId)) {
            return;
        }

        if (mCurStreams == null || mCurStreams.isEmpty()) {
            sendChannelInvalidMsg(INVALID_STREAM_DATA_EMPTY);
            return;
        }

        // Wraps around, so the last stream is followed by index 0.
        mCurStreamUsingIndex++;
        if (mCurStreamUsingIndex >= mCurStreams.size()) {
            mCurStreamUsingIndex = 0;
        }

        if (mCurStreamUsingIndex == mCurStreamInitIndex) {
            mCurStreamCycleCount++;
            if (mCurStreamCycleCount >= STREAM_CYCLE_COUNT) {
                sendChannelInvalidMsg(INVALID_STREAM_ALL_INVALID);
                return;
            }
        }
        sendParse(mCurChannelId);
    }

    /**
     * A time shift with a start time above 0 reports a shift failure without a code; everything
     * else reports the given code.
     */
    private void onChannelInvalid(int errorCode) {
        Logger.d(TAG, "onChannelInvalid: " + errorCode + ", " + mCurShiftStartTime);

        if (mCurShiftStartTime > 0) {
            LiveHost.onChannelShiftFail();
        } else {
            LiveHost.onChannelInvalid(errorCode);
        }
    }

    /**
     * Arms the play timeout before handing the URL to LiveHost; onPlay cancels it once playback is
     * confirmed.
     */
    private void startPlay(String channelId) {
        if (isChannelChanged(channelId)) {
            return;
        }

        Logger.d(TAG, "startPlay: " + channelId);

        Message msg = Message.obtain();
        msg.what = MSG_MAIN_PLAY_TIMEOUT;
        msg.obj = channelId;
        mMainThreadHandler.sendMessageDelayed(msg, PlayConfig.STREAM_PLAY_TIMEOUT);

        DecoderConfig decoderConfig = DecoderConfig.getInstance();
        // Re-reads the stored default at every start, so a decoder chosen through
        // setDefaultDecoder carries over to later streams.
        mCurDecoderType = decoderConfig.getDefaultDecoder();
        LiveHost.setDecoderType(mCurDecoderType);
        LiveHost.setVideoPath(mCurPlayUrl, null);
    }

    /**
     * Confirms playback by cancelling the play and buffer timeouts; later errors, completion or
     * buffering can still move the rotation on.
     */
    private void onPlay() {
        Logger.d(TAG, "onPlay");
        LiveHost.onPlay();
        mMainThreadHandler.removeMessages(MSG_MAIN_PLAY_TIMEOUT);
        mMainThreadHandler.removeMessages(MSG_MAIN_BUFFER_TIMEOUT);
    }

    /**
     * Holds the controller only weakly, so queued messages do not keep it alive; a collected
     * controller makes every message a no-op.
     */
    private static class WorkerThreadHandler extends Handler {

        private final WeakReference<LivePlayController> mWeakReference;

        WorkerThreadHandler(LivePlayController controller, Looper looper) {
            super(looper);
            mWeakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePlayController controller = mWeakReference.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case MSG_WORKER_LOAD_STREAMS:
                    controller.loadStreams((String) msg.obj);
                    break;
                case MSG_WORKER_PARSE_PLAY_URL:
                    controller.parseLink((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Runs on the main looper; the same weak-reference guard applies as in WorkerThreadHandler.
     */
    private static class MainThreadHandler extends Handler {

        private final WeakReference<LivePlayController> mWeakReference;

        MainThreadHandler(LivePlayController controller) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePlayController controller = mWeakReference.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case MSG_MAIN_CHANNEL_INVALID:
                    int errorCode = msg.arg1;
                    // Maps any non-positive code, such as the arg1 default of 0 from
                    // Message.obtain, to INVALID_UNKNOWN.
                    if (errorCode <= 0) {
                        errorCode = INVALID_UNKNOWN;
                    }
                    controller.onChannelInvalid(errorCode);
                    break;
                case MSG_MAIN_PARSE_TIMEOUT:
                    controller.nextStream((String) msg.obj, NEXT_STREAM_STREAM_PARSE_TIMEOUT);
                    break;
                case MSG_MAIN_START_PLAY:
                    controller.startPlay((String) msg.obj);
                    break;
                case MSG_MAIN_PLAY_TIMEOUT:
                    controller.nextStream((String) msg.obj, NEXT_STREAM_STREAM_PLAY_TIMEOUT);
                    break;
                case MSG_MAIN_BUFFER_TIMEOUT:
                    // This message carries no channel id, so the current one is used, and the
                    // channel check in nextStream always passes.
                    controller.nextStream(controller.mCurChannelId, NEXT_STREAM_BUFFER_TIMEOUT);
                    break;
                case MSG_MAIN_NEXT_STREAM:
                    controller.nextStream((String) msg.obj);
                    break;
            }
        }
    }
}
