package com.tv.core.play;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reports a stalled source as error (-20000, 701) through the normal error path, with the limits of
 * PlaySettings: one stall longer than the single buffering timeout; or, within one buffering period,
 * more stalls than the maximum count or more stalled time than the accumulated timeout. The period
 * limits are skipped when the source is known to be the only stream, as there is none to switch to.
 * Posts on the thread that builds it; the controller builds it in its constructor.
 */
class BufferTimeoutStrategy extends Handler {

	private static final int MSG_BUFFER_TIME_OUT = 1;

	private final LivePlayController mPlayerController;
	private int mStreamsize;
	private long mPeriodStart;
	private int mCount;
	private long mStalledTime;
	private long mBufferStart;

	public BufferTimeoutStrategy(LivePlayController playerController) {
		mPlayerController = playerController;
	}

	public void setStreamsize(int streamsize) {
		mStreamsize = streamsize;
	}

	public void reset() {
		removeMessages(MSG_BUFFER_TIME_OUT);
		// A period start of 0 means no period has begun; the next stall starts one.
		mPeriodStart = 0;
		mCount = 0;
		mStalledTime = 0;
		mBufferStart = 0;
	}

	public void beginBufferTimer() {
		PlaySettings settings = PlaySettings.getInstance();
		long now = SystemClock.uptimeMillis();
		// A stall more than one buffering period after the period began starts a new period with
		// fresh counts.
		if (mPeriodStart == 0 || now - mPeriodStart > settings.getBufferPeriod()) {
			mPeriodStart = now;
			mCount = 0;
			mStalledTime = 0;
		}
		mCount++;
		mBufferStart = now;
		long timeout = settings.getBufferCountTime();
		// A single stream keeps only the per-stall timeout.
		if (mStreamsize != 1) {
			// A stall past the maximum count fires at once. Otherwise the delay is the smaller of
			// the single timeout and the accumulated time left: 8000 single, 15000 accumulated and
			// 10000 stalled give 5000.
			timeout = mCount > settings.getMaxFrequency() ? 0 : Math.min(timeout, settings.getBufferTimeout() - mStalledTime);
		}
		removeMessages(MSG_BUFFER_TIME_OUT);
		// A negative remainder is clamped to 0, so the timer fires on the next loop.
		sendEmptyMessageDelayed(MSG_BUFFER_TIME_OUT, Math.max(timeout, 0));
	}

	/** A seek's buffering: not counted or added to the stalled time, only held to the single timeout. */
	public void beginSeekBufferTimer() {
		removeMessages(MSG_BUFFER_TIME_OUT);
		sendEmptyMessageDelayed(MSG_BUFFER_TIME_OUT, PlaySettings.getInstance().getBufferCountTime());
	}

	public void endBufferTimer() {
		removeMessages(MSG_BUFFER_TIME_OUT);
		// A start time of 0 means no counted stall is running, so a repeated end or a seek's end
		// adds nothing.
		if (mBufferStart > 0) {
			mStalledTime += SystemClock.uptimeMillis() - mBufferStart;
			mBufferStart = 0;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_BUFFER_TIME_OUT) {
			// Ends the stall first, so its time is counted and the timer cleared before the error
			// is reported.
			endBufferTimer();
			mPlayerController.handleError(-20000, IMediaPlayer.MEDIA_INFO_BUFFERING_START);
		}
	}
}
