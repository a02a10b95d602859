/*
 * Process-wide holder of playback timing settings read from a preferences file through SPHelper.
 * The singleton is created lazily with double-checked locking. Until init supplies a Context, each
 * getter returns its built-in default; afterwards each getter reads its key and falls back to that
 * default. Buffer and loading values are in milliseconds, and getLoadingTimeout(String) adds extra
 * time for URLs with certain schemes.
 */
package com.tv.core.play;

import android.content.Context;
import android.text.TextUtils;

import com.tv.core.utils.SPHelper;

public class PlaySettings {

	private static final String TAG = "PlaySettings";

	public static final String SP_NAME = "play_settings.prefs";

	/**
	 * BUFFER_COUNT_TIMEOUT holds the single-stall limit and BUFFER_MAX_TIMEOUT the cumulative one,
	 * each read by the getter that returns it.
	 */
	private static final String BUFFER_TIMEOUT_PERIOD = "buffer_timeout_period";
	private static final String BUFFER_COUNT_TIMEOUT = "buffer_timeout";
	private static final String BUFFER_MAX_TIMEOUT = "buffer_max_timeout";
	private static final String BUFFER_REPEAT_TIMES = "buffer_times";

	private static final String LOADING_TIMEOUT = "loading_timeout";
	private static final String LOADING_REPEAT_TIMES = "loading_repeat_times";

	private static final long DEFAULT_BUFFER_PERIOD = 120 * 1000;
	private static final int DEFAULT_BUFFER_COUNT_TIMEOUT = 10 * 1000;
	private static final int DEFAULT_BUFFER_MAX_TIMEOUT = 20 * 1000;
	private static final int DEFAULT_BUFFER_REPLAY_TIMES = 5;
	private static final int DEFAULT_LOADING_TIMEOUT = 3 * 1000;
	private static final int DEFAULT_LOADING_REPLAY_TIMES = 0;

	private Context mContext;
	private SPHelper mSPHelper;

	private static PlaySettings sInstance;

	private PlaySettings() {
	}

	public static PlaySettings getInstance() {
		if (sInstance == null) {
			synchronized (PlaySettings.class) {
				if (sInstance == null) {
					sInstance = new PlaySettings();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Must run before the getters can return stored values; calling it again replaces the helper
	 * with one built on the new context.
	 */
	public void init(Context context) {
		mContext = context;
		mSPHelper = new SPHelper(context, SP_NAME);
		loadData();
	}

	private void loadData() {
	}

	/**
	 * 获取周期时间参数
	 * 
	 * @return 默认值为 2 分钟
	 */
	public long getBufferPeriod() {
		if (mSPHelper == null) {
			return DEFAULT_BUFFER_PERIOD;
		}
		return mSPHelper.getLong(BUFFER_TIMEOUT_PERIOD, DEFAULT_BUFFER_PERIOD);
	}

	/**
	 * 获取单次缓冲的超时时间
	 * 
	 * @return 默认值为 10 秒
	 */
	public int getBufferCountTime() {
		if (mSPHelper == null) {
			return DEFAULT_BUFFER_COUNT_TIMEOUT;
		}
		return mSPHelper.getInt(BUFFER_COUNT_TIMEOUT, DEFAULT_BUFFER_COUNT_TIMEOUT);
	}

	/**
	 * 获取累积缓冲超时时间
	 * 
	 * @return 默认值为 20 秒
	 */
	public int getBufferTimeout() {
		if (mSPHelper == null) {
			return DEFAULT_BUFFER_MAX_TIMEOUT;
		}
		return mSPHelper.getInt(BUFFER_MAX_TIMEOUT, DEFAULT_BUFFER_MAX_TIMEOUT);
	}

	/**
	 * 获取周期内最大缓冲次数
	 * 
	 * @return 默认值为5次
	 */
	public int getMaxFrequency() {
		if (mSPHelper == null) {
			return DEFAULT_BUFFER_REPLAY_TIMES;
		}
		return mSPHelper.getInt(BUFFER_REPEAT_TIMES, DEFAULT_BUFFER_REPLAY_TIMES);
	}

	/**
	 * 获取请求超时的时间
	 * 
	 * @return 默认值为 3 秒
	 */
	public int getLoadingTimeout() {
		if (mSPHelper == null) {
			return DEFAULT_LOADING_TIMEOUT;
		}
		return mSPHelper.getInt(LOADING_TIMEOUT, DEFAULT_LOADING_TIMEOUT);
	}


	/**
	 * 获取请求加载超时的时间
	 */
	public int getLoadingTimeout(String url) {
		int time;
		if(!TextUtils.isEmpty(url) && (url.startsWith("p2p://") || url.startsWith("p2phd://") || url.startsWith("tvbus://")))
			time = getLoadingTimeout() + DEFAULT_LOADING_TIMEOUT;
		else
			time = getLoadingTimeout();
		return time;
	}

	/**
	 * 获取请求超时的重复次数
	 * 
	 * @return 默认为 0 次
	 */
	public int getLoadingRepeatTimes() {
		if (mSPHelper == null) {
			return DEFAULT_LOADING_REPLAY_TIMES;
		}
		return mSPHelper.getInt(LOADING_REPEAT_TIMES, DEFAULT_LOADING_REPLAY_TIMES);
	}

}
