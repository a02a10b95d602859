package com.tv.core.play;

import java.util.HashMap;
import java.util.Map;

/**
 * A resolved source: the URL handed to the player, its request headers and the player type.
 */
public class PlaySource {
	private String mUrl;
	/**
	 * Final and never null. getHeaders() returns this map itself, and callers add headers through
	 * it.
	 */
	private final Map<String, String> mHeaders = new HashMap<>();
	/**
	 * 0 until set.
	 */
	private int mPlayerType;

	public PlaySource() {
	}

	public PlaySource(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public int getPlayerType() {
		return mPlayerType;
	}

	public void setPlayerType(int playerType) {
		mPlayerType = playerType;
	}

	@Override
	public String toString() {
		return "PlaySource{url=" + mUrl + ", headers=" + mHeaders + ", playerType=" + mPlayerType + "}";
	}
}
