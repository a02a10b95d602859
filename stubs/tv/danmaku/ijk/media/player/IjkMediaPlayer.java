package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for ijkplayer's decoder (tv.danmaku.ijk.media.player, a native library that can't be
 * had; nothing is decoded or drawn). prepareAsync opens the URL on a worker thread: a 2xx reply with
 * a body is a live source, anything else a dead one (onError). For an HLS playlist it also loads the
 * first segment: when that fails the stream stalls (onPrepared, then buffering start 701 with no
 * end); otherwise it plays (onPrepared, then render start 3), playing at once as ijkplayer does by
 * default. A playlist with #EXT-X-ENDLIST lasts the sum of its #EXTINF (VOD, onCompletion at the
 * end), else its duration is 0 (live). Events come on the main looper; stop or a new source drops
 * the pending ones of the old source.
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
    private long mDuration;
    private long mPosition;
    /** Opened and not stalled, so start() can play it. */
    private boolean mPlayable;
    /** Uptime when playing last started at mPosition, -1 while not playing. */
    private long mStartedAt = -1;
    private final Runnable mCompletion = () -> {
        mPosition = mDuration;
        mStartedAt = -1;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    };

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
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
            if (body != null && body.startsWith("#EXTM3U")) {
                String segment = null;
                double seconds = 0;
                for (String line : body.split("\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                    } else if (segment == null && !line.isEmpty() && !line.startsWith("#")) {
                        segment = line;
                    }
                }
                duration = body.contains("#EXT-X-ENDLIST") ? Math.round(seconds * 1000) : 0;
                try {
                    stalled = segment != null && fetch(new URL(new URL(path), segment).toString(), headers) == null;
                } catch (IOException e) {
                    stalled = true;
                }
            }
            boolean live = body != null;
            boolean stall = stalled;
            long length = duration;
            mHandler.post(() -> onOpened(session, live, stall, length));
        }, "ijk-prepare").start();
    }

    private void onOpened(int session, boolean live, boolean stalled, long duration) {
        if (session != mSession) {
            return;
        }
        if (!live) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
            return;
        }
        mDuration = duration;
        mPlayable = !stalled;
        if (!stalled) {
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
        if (mPlayable && mStartedAt < 0) {
            play();
        }
    }

    @Override
    public boolean isPlaying() {
        return mStartedAt >= 0;
    }

    @Override
    public void pause() {
        if (mStartedAt >= 0) {
            mPosition = getCurrentPosition();
            mStartedAt = -1;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    @Override
    public void seekTo(long msec) {
        boolean playing = mStartedAt >= 0;
        pause();
        mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        if (playing) {
            play();
        }
    }

    @Override
    public void stop() {
        mSession++;
        mHandler.removeCallbacksAndMessages(null);
        mPlayable = false;
        mStartedAt = -1;
        mPosition = 0;
        mDuration = 0;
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

    /**
     * The body of a 2xx reply as text, or null when the source can't be read or is empty.
     */
    private static String fetch(String url, Map<String, String> headers) {
        try {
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
