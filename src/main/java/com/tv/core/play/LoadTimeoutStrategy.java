/*
 * Arms a single delayed message per URL load and, if it is not removed in time, reports a load
 * timeout to LivePlayController.handleError with -20000 and 700. The limit is chosen per URL by
 * reloadTimeConfig and held in seconds, then converted to milliseconds when the timer is armed.
 * beginLoadTimer restarts the count, while endLoadTimer and reset both just cancel it.
 */
package com.tv.core.play;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tv.core.utils.LogUtil;

class LoadTimeoutStrategy extends Handler {

	private static final int MSG_LOADING_TIME_OUT = 2;

	private int DEFAULT_TIME_LIVE = 10;
	private int DEFAULT_TIME_VOD = 20;
	private int DEFAULT_TIME_P2P = 13;

	private int LOADING_MAX = DEFAULT_TIME_LIVE;

	private LivePlayController mPlayerController;

	public LoadTimeoutStrategy(LivePlayController playerController) {
		mPlayerController = playerController;
	}

	public void beginLoadTimer() {
		removeMessages(MSG_LOADING_TIME_OUT);
		sendEmptyMessageDelayed(MSG_LOADING_TIME_OUT, LOADING_MAX * 1000);
	}

	public void endLoadTimer() {
		removeMessages(MSG_LOADING_TIME_OUT);
	}

	public void reset() {
		removeMessages(MSG_LOADING_TIME_OUT);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOADING_TIME_OUT:
			mPlayerController.handleError(-20000, 700);
			break;
		}
	}

	/**
	 * 保持超时时间能及时的跟进播放链接的变化
	 * @param url
	 */
	public void reloadTimeConfig(String url) {
		// A URL containing "vod" gets 20 s even if it also contains "p2p"; "p2p" alone gets 13 s,
		// and anything else 10 s.
		if(!TextUtils.isEmpty(url) && url.contains("vod")){
			LOADING_MAX = DEFAULT_TIME_VOD;
		}else if(url.contains("p2p")){
			LOADING_MAX = DEFAULT_TIME_P2P;
		}else{
			LOADING_MAX = DEFAULT_TIME_LIVE;
		}
        LogUtil.v("reloadTimeConfig:" + url+" timeoutmax:"+LOADING_MAX);
	}


}
