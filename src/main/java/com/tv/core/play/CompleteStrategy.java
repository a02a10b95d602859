package com.tv.core.play;

import android.os.SystemClock;

/**
 * A live source (no duration) has no end, so its completion is a dropped stream: it is opened again
 * when it had played at least MIN_PLAY_MS since it was set, so a source that ends at once does not
 * loop. A VOD source's completion is left to the listener.
 */
class CompleteStrategy {

	private static final long MIN_PLAY_MS = 10 * 1000;

	private final LivePlayController mPlayerController;
	private long mStartTime;

	public CompleteStrategy(LivePlayController playerController) {
		mPlayerController = playerController;
	}

	public void reset() {
		// Called when a source is set; the MIN_PLAY_MS clock starts here.
		mStartTime = SystemClock.uptimeMillis();
	}

	public void handleComplete() {
		// A duration of 0 or less marks a live source. Example: a stream ending 4 s after being
		// set is not reopened; one ending after 12 s is.
		if (mPlayerController.getDuration() <= 0 && SystemClock.uptimeMillis() - mStartTime >= MIN_PLAY_MS) {
			mPlayerController.resume();
		}
	}
}
