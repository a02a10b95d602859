/*
 * Declares player controls and events: decoder choice and switching, stream URL with headers,
 * seeking, stopping, and play, buffering, invalid-channel and time-shift failure callbacks.
 */
package com.cyretia.livestream.iptv.live.channels;

import java.util.Map;

public interface IPlayBack {
  void setDecoderType(int decoderType);

  void setVideoPath(String url, Map<String, String > headers);

  void onPlay();

  void onBufferStart();

  void onBufferEnd();

  void onChannelInvalid(int code);

  void stopPlayback();

  void onChannelShiftFail();

  void seekTo(int timeMs);
  void switchDecoderType(int decoderType);
}
