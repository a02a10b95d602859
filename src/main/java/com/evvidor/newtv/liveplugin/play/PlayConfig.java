/*
 * Fixed stream-loading strategy and timeouts, in milliseconds, read by LivePlayController.
 */
package com.evvidor.newtv.liveplugin.play;

import com.evvidor.newtv.liveplugin.play.stream.LoadStream;

public interface PlayConfig {

    int LOAD_STREAM_STRATEGY = LoadStream.STRATEGY_CACHE_FIRST;

    long STREAM_PARSE_TIMEOUT = 5000;

    long STREAM_PLAY_TIMEOUT = 10000;

    long STREAM_BUFFER_TIMEOUT = 10000;

}
