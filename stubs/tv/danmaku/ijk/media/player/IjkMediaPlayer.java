package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ijkplayer's decoder (tv.danmaku.ijk.media.player, a native library that can't be
 * had; nothing is decoded or drawn). prepareAsync opens the URL on a worker thread: a 2xx reply with
 * a body is a live source, anything else a dead one (onError). For an HLS playlist it also loads the
 * first segment: when that fails the stream stalls (onPrepared, then buffering start 701 with no
 * end); otherwise it plays (onPrepared, then render start 3), playing at once as ijkplayer does by
 * default. A playlist with #EXT-X-ENDLIST lasts the sum of its #EXTINF (VOD, onCompletion at the
 * end), else its duration is 0 (live). A seek in VOD buffers (701) while it loads the segment at
 * the new position, and goes on (702) once it has it; meanwhile it still counts as playing, as
 * ijkplayer's state stays started, with its position held at the new one. Events come on the main
 * looper; stop or a new source drops the pending ones of the old source.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    private String mPath;
    private Map<String, String> mHeaders;
    /** Counts sources; a result for an older one is dropped. */
    private int mSession;
    /** Counts seeks; only the latest one goes on playing. */
    private int mSeeks;
    private long mDuration;
    /** VOD segments: their URLs and where each ends, in ms. */
    private final List<String> mSegments = new ArrayList<>();
    private final List<Long> mSegmentEnds = new ArrayList<>();
    private long mPosition;
    /** Opened and not stalled, so start() can play it. */
    private boolean mPlayable;
    /** Started and not paused, stopped or at the end (isPlaying), also while a seek buffers. */
    private boolean mPlaying;
    /** A seek is loading its segment: the position stays where it went. */
    private boolean mBuffering;
    /** Uptime when the position last moved on from mPosition, -1 while it holds. */
    private long mStartedAt = -1;
    private final Runnable mCompletion = () -> {
        mPosition = mDuration;
        mStartedAt = -1;
        mPlaying = false;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    };

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // An earlier source is simply dropped, so setDataSource works in any state. ijkplayer
        // throws IllegalStateException outside the idle state and needs reset() first.
        stop();
        mPath = path;
        mHeaders = headers;
    }

    @Override
    public void prepareAsync() {
        int session = mSession;
        String path = mPath;
        Map<String, String> headers = mHeaders;
        new Thread(() -> {
            String body = fetch(path, headers);
            boolean stalled = false;
            long duration = 0;
            List<String> segments = new ArrayList<>();
            List<Long> ends = new ArrayList<>();
            if (body != null && body.startsWith("#EXTM3U")) {
                double seconds = 0;
                for (String line : body.split("\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        segments.add(resolve(path, line));
                        ends.add(Math.round(seconds * 1000));
                    }
                }
                duration = body.contains("#EXT-X-ENDLIST") ? Math.round(seconds * 1000) : 0;
                stalled = !segments.isEmpty() && fetch(segments.get(0), headers) == null;
            }
            boolean live = body != null;
            boolean stall = stalled;
            long length = duration;
            mHandler.post(() -> {
                if (session == mSession) {
                    mSegments.addAll(segments);
                    mSegmentEnds.addAll(ends);
                }
                onOpened(session, live, stall, length);
            });
        }, "ijk-prepare").start();
    }

    private void onOpened(int session, boolean live, boolean stalled, long duration) {
        if (session != mSession) {
            return;
        }
        if (!live) {
            if (mOnErrorListener != null) {
                // Every failure reports the same pair whatever went wrong, where ijkplayer passes
                // on the native player's codes.
                mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
            return;
        }
        mDuration = duration;
        mPlayable = !stalled;
        if (!stalled) {
            mPlaying = true;
            play();
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
        if (session == mSession && mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, stalled ? MEDIA_INFO_BUFFERING_START : MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    private void play() {
        mStartedAt = SystemClock.uptimeMillis();
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletion, mDuration - mPosition);
        }
    }

    @Override
    public void start() {
        if (mPlayable && !mPlaying) {
            mPlaying = true;
            if (!mBuffering) {
                play();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void pause() {
        mPlaying = false;
        hold();
    }

    /** Stops the position moving on, keeping where it got to. */
    private void hold() {
        if (mStartedAt >= 0) {
            mPosition = getCurrentPosition();
            mStartedAt = -1;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    @Override
    public void seekTo(long msec) {
        hold();
        mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        if (mDuration <= 0 || mSegments.isEmpty()) {
            if (mPlaying) {
                play();
            }
            return;
        }
        int index = 0;
        while (index < mSegments.size() - 1 && mSegmentEnds.get(index) <= mPosition) {
            index++;
        }
        String segment = mSegments.get(index);
        int session = mSession;
        int seek = ++mSeeks;
        mBuffering = true;
        info(MEDIA_INFO_BUFFERING_START);
        Map<String, String> headers = mHeaders;
        new Thread(() -> {
            boolean loaded = fetch(segment, headers) != null;
            mHandler.post(() -> {
                if (session == mSession && seek == mSeeks && loaded) {
                    mBuffering = false;
                    if (mPlaying) {
                        play();
                    }
                    info(MEDIA_INFO_BUFFERING_END);
                }
            });
        }, "ijk-seek").start();
    }

    private void info(int what) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, 0);
        }
    }

    @Override
    public void stop() {
        mSession++;
        mHandler.removeCallbacksAndMessages(null);
        mPlayable = false;
        mPlaying = false;
        mBuffering = false;
        mStartedAt = -1;
        mPosition = 0;
        mDuration = 0;
        mSegments.clear();
        mSegmentEnds.clear();
    }

    @Override
    public void reset() {
        stop();
        mPath = null;
        mHeaders = null;
    }

    @Override
    public long getCurrentPosition() {
        long position = mPosition + (mStartedAt >= 0 ? SystemClock.uptimeMillis() - mStartedAt : 0);
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private static String resolve(String base, String relative) {
        try {
            return new URL(new URL(base), relative).toString();
        } catch (IOException e) {
            return relative;
        }
    }

    /**
     * The body of a 2xx reply as text, or null when the source can't be read or is empty.
     */
    private static String fetch(String url, Map<String, String> headers) {
        try {
            // Only http(s) sources open. A bare path fails as MalformedURLException and a file:
            // URL as ClassCastException, so both count as dead, though ijkplayer plays local
            // files.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(8000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] body = in.readAllBytes();
                return connection.getResponseCode() / 100 == 2 && body.length > 0 ? new String(body, StandardCharsets.ISO_8859_1) : null;
            }
        } catch (IOException | ClassCastException e) {
            return null;
        }
    }
}
