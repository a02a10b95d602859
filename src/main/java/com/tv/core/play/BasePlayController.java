package com.tv.core.play;

import android.content.Context;
import android.view.View;

import com.ralredor.player.ijkwidget.PlayerController;

/**
 * Holds the player (hardware decoding, picture filling the view) and the plain playback calls;
 * subclasses decide how a URL becomes a source.
 */
public abstract class BasePlayController {
	protected Context mContext;
	protected PlayerController mMediaControl;
	protected String mOriginUrl;
	/**
	 * Private and changed only by the calls below, not by the player's own state changes.
	 */
	private boolean mPaused;

	public BasePlayController(Context context) {
		mContext = context;
		// Hardware decoding is always requested here.
		mMediaControl = new PlayerController(context, DecoderType.HARDWARE.toInt(), 0, false);
	}

	/**
	 * Subclasses turn the path into a source and hand it to mMediaControl.
	 */
	public abstract void setDataSource(String path);

	/**
	 * Plays the current source again from its start.
	 */
	public abstract void resume();

	/**
	 * Clears the paused flag so a stopped player does not read as paused.
	 */
	public void stopPlayback() {
		mPaused = false;
		mMediaControl.stopPlayback();
	}

	public void start() {
		mPaused = false;
		mMediaControl.start();
	}

	public void pause() {
		mPaused = true;
		mMediaControl.pause();
	}

	public boolean isPlaying() {
		return mMediaControl.isPlaying();
	}

	/**
	 * True from pause() until start() or stopPlayback().
	 */
	public boolean isPaused() {
		return mPaused;
	}

	public int getCurrentPosition() {
		return mMediaControl.getCurrentPosition();
	}

	public int getDuration() {
		return mMediaControl.getDuration();
	}

	public void seekTo(int msec) {
		mMediaControl.seekTo(msec);
	}

	public View getView() {
		return mMediaControl.getView();
	}
}
